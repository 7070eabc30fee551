/*
 * Builds a circular caller avatar. bindContact takes the number, display name and spam flag from a
 * Search, or from phone state when there is none, then sets border and colors. A spam caller gets
 * a fixed icon at once. Any other caller starts a background task that looks the number up in the
 * contacts provider. If the task finds a photo, Picasso loads it into the view and the listener
 * hears the outcome; if not, initials or an unknown-caller placeholder are drawn. The task reads
 * mode, displayName, isSpam and listener when it finishes, so it sees the values set by the latest
 * bindContact call.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ContactAvatar {

    public static final String logTag = "SvM";


    private Context context;
    private AvatarListener listener;

    private com.calldorado.ui.views.CircleImageView avatarView;
    private ColorCustomization colors;
    private String displayName = "";
    private String phoneNumber = "";

    /**
     * Read again when the photo task completes, not only when it starts.
     */
    private boolean isSpam = false;

    private Search search;
    private int mode;
    private int avatarSize;
    private int contactSize;
    private int photoSize;
    private int initialsSize;
    private int spamSize;
    private int largeSize;
    private int strokeWidthThin;

    private int borderWidthNone;
    private int borderWidthThin;
    private int borderWidthMinor;
    private int borderWidthMedium;
    private int borderWidthThick;

    private boolean isHidden = false;

    /**
     * Colors are read once here, so later changes to the color customization do not reach an
     * existing avatar.
     */
    public ContactAvatar(Context context) {
        this.context = context;
        avatarView = new com.calldorado.ui.views.CircleImageView(context);
        colors = CalldoradoApplication.getInstance(context).getColorCustomization();

        avatarSize = CustomizationUtil.convertDpToPixel(42, context);
        contactSize = CustomizationUtil.convertDpToPixel(42, context);
        photoSize = CustomizationUtil.convertDpToPixel(42, context);
        initialsSize = CustomizationUtil.convertDpToPixel(42, context);
        spamSize = CustomizationUtil.convertDpToPixel(42, context);

        largeSize = CustomizationUtil.convertDpToPixel(50, context);

        strokeWidthThin = CustomizationUtil.convertDpToPixel(1, context);
        borderWidthMedium = CustomizationUtil.convertDpToPixel(2, context);
        borderWidthMinor = CustomizationUtil.convertDpToPixel(2, context);
        borderWidthNone = CustomizationUtil.convertDpToPixel(2, context);
        borderWidthThin = CustomizationUtil.convertDpToPixel(1, context);
        borderWidthThick = CustomizationUtil.convertDpToPixel(1, context);

    }


    /**
     * Returns null when READ_CONTACTS is not granted, when the number is null or empty, or when no
     * contact matches the number. Otherwise it returns the contact URI built from the matched
     * contact id. ContactApi is reset before every lookup.
     */
    private Uri getContactPhotoUri(String phoneNumber) {
        Uri contactUri = null;
        if (PermissionUtil.hasPermission(context, android.Manifest.permission.READ_CONTACTS)) {

            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                ContactApi.getApi().reset();
                Contact contact = ContactApi.getApi().getContactByPhone(context, phoneNumber);
                if (contact != null) {
                    contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
                }
            }
        }
        return contactUri;
    }

    /**
     * doInBackground runs the contact lookup on a worker thread and onPostExecute runs on the main
     * thread. photoUri is stored in a field so the main-thread step can hand it to Picasso.
     */
    private class ContactPhotoTask extends AsyncTask<Void, Void, Bitmap> {
        private Context context;
        private String phone;
        private Bitmap bitmap;
        private Uri photoUri;

        public ContactPhotoTask(Context context, String phone) {
            this.context = context;
            this.phone = phone;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            photoUri = getContactPhotoUri(phone);
            if (photoUri != null) {
                // The decoded bitmap only shows that a photo exists; the view itself is filled by
                // Picasso from photoUri.
                try (InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photoUri)) {
                    CdoLogger.debug(logTag, "context is null? " + (context == null) + ",       Uti is null? " + (photoUri == null));
                    bitmap = BitmapFactory.decodeStream(photoStream);
                } catch (SQLiteException | IOException e) {
                }
                return bitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If a later bindContact flagged the caller as spam, the spam icon stays and the photo
            // result is dropped without calling the listener.
            if (isSpam) {
                return;
            }
            if (bitmap != null && avatarView != null && context != null) {
                CdoLogger.debug(logTag, "Image bmp!=null, we have a contact image");
                // onlyScaleDown keeps photos smaller than the avatar size at their own size. The
                // listener hears success or failure of this load, and a load error does not draw
                // initials.
                Picasso.get()
                        .load(photoUri)
                        .resize(CustomizationUtil.getAvatarSize(context), CustomizationUtil.getAvatarSize(context))
                        .onlyScaleDown()
                        .into(avatarView, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (listener != null) {
                                    listener.onImageLoaded(avatarView);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (listener != null) {
                                    listener.onImageFailed();
                                }
                            }
                        });

            } else {
                // The listener is told of the failure before the placeholder or initials are
                // drawn.
                if (listener != null) {
                    listener.onImageFailed();
                }
                CdoLogger.debug(logTag, "Image not existent on contact, using initals");
                setUnknownOrInitialsView(displayName, mode);
            }

        }
    }

    /**
     * Modes 0, 1, 3, 4, 5 and 6 each pick a border width; mode 4, for example, gives
     * borderWidthMedium, which is 2dp. Mode 2 and any other value leave the current border width
     * unchanged.
     */
    private synchronized void applyBorderWidth() {
        CdoLogger.debug(logTag, "createView: " + mode + ", " + phoneNumber + ", " + displayName);

        switch (mode) {
            case 0: {
                avatarView.setBorderWidth(borderWidthNone);
                break;
            }
            case 1: {
                avatarView.setBorderWidth(borderWidthThin);
                break;
            }
            case 3: {
                avatarView.setBorderWidth(borderWidthMinor);
                break;
            }
            case 4: {
                avatarView.setBorderWidth(borderWidthMedium);
                break;
            }
            case 5: {
                avatarView.setBorderWidth(borderWidthThick);
                break;
            }
            case 6: {
                avatarView.setBorderWidth(borderWidthMinor);
                break;
            }
        }
    }

    /**
     * A background color of 0 is fully transparent. The border width of 5 is passed as raw pixels,
     * not converted from dp.
     */
    private void showSpamView() {
        CdoLogger.debug(logTag, "createSpamView");

        int padding = CustomizationUtil.dpToPx(context, 10);
        int bgcolor = 0;
        ViewUtil.setRoundBackground(avatarView, bgcolor, CustomizationUtil.convertDpToPixel(33, context));

        avatarView.setBorderOverlay(true);
        avatarView.setBorderWidth(5);

        avatarView.setImageResource(R.drawable.cdo_ic_spam_caller);

    }

    /**
     * The default layout is a 72dp tile with 26dp text and 20dp padding. Mode 1 shrinks this to a
     * 42dp tile with 16dp text, 8dp padding and a 34dp unknown-caller glyph.
     */
    private void setUnknownOrInitialsView(String displayName, int avatarMode) {
        if (avatarView == null) {
            return;
        }

        CdoLogger.debug(logTag, "setUnknownOrInitialsView");


        int unknownSize = 80;
        int textSize = 26;
        int width = 72;
        int avatarPadding = CustomizationUtil.dpToPx(context, 20);

        if (avatarMode == 1) {
            avatarPadding = CustomizationUtil.dpToPx(context, 8);
            textSize = 16;
            width = 42;
            unknownSize = CustomizationUtil.convertDpToPixel(34, context);

        }

        avatarView.setVisibility(View.VISIBLE);

        boolean displayUnknown = false;

        String fName = "";
        String lName = "";

        // A name counts as unknown when it is null, empty or whitespace only, or when it equals,
        // ignoring case, the localized private-number text, that text with punctuation stripped,
        // or the unknown-contact text.
        if (displayName == null || TextUtils.isEmpty(displayName)
                || TextUtils.getTrimmedLength(displayName) == 0
                || displayName.equalsIgnoreCase(LocaleStringsProvider.forContext(context).privateNumberEllipsis)
                || displayName.equalsIgnoreCase(LocaleStringsProvider.forContext(context).unknownContact)
                || displayName.equalsIgnoreCase(LocaleStringsProvider.forContext(context).privateNumberEllipsis.replaceAll("\\p{P}", ""))) {
            displayUnknown = true;
        }


        if (displayUnknown) {

            CdoLogger.debug(logTag, "Display unknown placeholder image");
            View unknownIcon;
            // Mode 5 uses a fixed 50dp drawable; every other mode draws the unknown-caller glyph
            // from an SVG font, tinted with the info-circle color.
            if (avatarMode == 5) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(new ViewGroup.LayoutParams(CustomizationUtil.convertDpToPixel(50, context), CustomizationUtil.convertDpToPixel(50, context)));
                img.setBackground(AppCompatResources.getDrawable(context, R.drawable.cdo_ic_noanswer_unknown));
                unknownIcon = img;
            } else {
                SvgFontView svgUnknown = new SvgFontView(context, R.font.svg_unknown_caller);
                svgUnknown.setColor(colors.getInfoCircleImage(false));
                svgUnknown.setSize(unknownSize);
                svgUnknown.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
                unknownIcon = svgUnknown;
            }
            // Lighten the text color towards white for the background
            float[] hsv = new float[3];
            Color.colorToHSV(colors.getTextColor(), hsv);
            // Moves brightness 80% of the way to full. For example, V = 0.5 gives 1 - 0.5 × 0.2 =
            // 0.9, while hue and saturation stay unchanged.
            hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.20f;
            int lighterCol = Color.HSVToColor(hsv);
            ViewUtil.setRoundBackground(avatarView, lighterCol, CustomizationUtil.convertDpToPixel(33, context));
            try {
                // The placeholder view is drawn into a bitmap and set as the image; if that fails,
                // the previous image stays.
                avatarView.setImageBitmap(ViewUtil.convertViewToBitmap(unknownIcon));
            } catch (Exception e) {
            }
        } else {
            // Splitting on single spaces and keeping only the first and last words: "Anna Maria
            // Berg" gives fName "Anna" and lName ".Berg". The loop body does not depend on n, so
            // one pass would give the same result.
            String[] name = displayName.split(" ");

            for (int n = 0; n < name.length; n++) {
                if (name.length == 1) {
                    fName = name[0];
                    lName = "";
                } else {
                    fName = name[0];
                    lName = "." + name[name.length - 1];
                }

            }

            if (!TextUtils.isEmpty(displayName)) {
                CdoLogger.debug(logTag, "Name NOT empty");

                CdoLogger.debug(logTag, "Firstname: " + fName);
                CdoLogger.debug(logTag, "Lastname: " + lName);

                int avatarColor;
                // In dark mode the initials use the text color on the main-color fill. Otherwise
                // they use the main color on a lightened text-color fill.
                if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI()) {
                    avatarColor = colors.getTextColor();
                } else {
                    avatarColor = colors.getMain(isSpam);
                }

                TextShapeDrawable drawable = TextShapeDrawable.builder()
                        .configure()
                        .width(CustomizationUtil.convertDpToPixel(width, context))
                        .height(CustomizationUtil.convertDpToPixel(width, context))
                        .textColor(avatarColor)
                        .fontSize(CustomizationUtil.convertDpToPixel(textSize, context))
                        .toUpperCase()
                        .textStep()
                        .build((!TextUtils.isEmpty(fName) ? fName.substring(0, 1) : "") + (!TextUtils.isEmpty(lName) ? lName.substring(0, 2) : ""), 0);

                avatarView.setImageDrawable(drawable);


                if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI()) {
                    avatarView.setFillColor(colors.getMain(isSpam));
                } else {
                    float[] hsv = new float[3];
                    Color.colorToHSV(colors.getTextColor(), hsv);
                    hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.20f;
                    int lighterCol = Color.HSVToColor(hsv);
                    avatarView.setFillColor(lighterCol);
                }
            }
        }
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    /**
     * Calls must come from the main thread, because AsyncTask.execute requires it. Each call
     * starts a new lookup for non-spam callers.
     */
    public void bindContact(Search search, int mode) {
        this.search = search;
        this.mode = mode;

        applyBorderWidth();

        // Without a Search, the display name is the private-number text, so any fallback draws the
        // unknown placeholder rather than initials.
        if (search == null) {
            if (!TextUtils.isEmpty(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber())) {
                phoneNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
            } else {
                phoneNumber = LocaleStringsProvider.forContext(context).privateNumberEllipsis;
            }
            displayName = LocaleStringsProvider.forContext(context).privateNumberEllipsis;
            isSpam = false;
        } else {
            phoneNumber = search.getFirstPhoneNumber();
            isSpam = search.isFirstItemFlagged();
            isHidden = search.isFromContact();

            // Falls back to the formatted number when the first raw number is empty.
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = search.getFormattedPhoneNumber();
            }

            displayName = search.getDisplayName(context);
        }

        if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI()) {
            avatarView.setFillColor(colors.getMain(isSpam));
            if (isSpam) {
                avatarView.setBorderColor(colors.getMain(true));
            } else {
                avatarView.setBorderColor(colors.getBackground());
            }
        } else {
            // An alpha of 25 out of 255 makes the fill about 10% opaque text color.
            avatarView.setFillColor(ColorUtils.setAlphaComponent(colors.getTextColor(), 25));
            avatarView.setBorderColor(colors.getMain(isSpam));
        }

        // The number can still be null after this; getContactPhotoUri then returns null and the
        // task falls back to the placeholder.
        if (phoneNumber == null) {
            phoneNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
        }
        avatarView.setVisibility(View.VISIBLE);

        if (isSpam) {
            showSpamView();
        } else {
            ContactPhotoTask contactPhotoTask = new ContactPhotoTask(context, phoneNumber);
            contactPhotoTask.execute();
        }

    }


    public void setListener(AvatarListener listener) {
        this.listener = listener;
    }

    /**
     * onImageLoaded fires after Picasso fills the view. onImageFailed fires when no photo was
     * found or when Picasso reports an error.
     */
    public interface AvatarListener {
        void onImageLoaded(View view);

        void onImageFailed();
    }
}
