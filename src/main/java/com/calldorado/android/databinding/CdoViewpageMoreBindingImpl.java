/*
 * Implements the more page binding, with the root ScrollView and six buttons filling slots 0 to 6
 * of the bindings array. Each button gets a generated OnClickListener that carries a fixed source
 * id, and every click goes through _internalCallbackOnClick, which switches on that id to call the
 * current MoreViewPage. Two dirty bits are used: setOnClickClass sets 0x1 and invalidateAll sets
 * 0x2. executeBindings acts only on 0x2, reading four localized labels for the root's context and
 * attaching listeners and texts. The click target is read at click time, so replacing it needs no
 * view update.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calldorado.android.BR;

import unnamed.LocaleStringsProvider;

public class CdoViewpageMoreBindingImpl extends CdoViewpageMoreBinding implements com.calldorado.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are mapped by id, so mapBindings finds all seven views by their binding tags; 7
        // is the slot count.
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public CdoViewpageMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CdoViewpageMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // The slot order is 0 scrollview, 1 callback, 2 contacts, 3 message, 4 email, 5 calendar
        // and 6 web, so the casts follow the parent's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (com.calldorado.ui.views.custom.Button) bindings[5]
            , (com.calldorado.ui.views.custom.Button) bindings[1]
            , (com.calldorado.ui.views.custom.Button) bindings[2]
            , (com.calldorado.ui.views.custom.Button) bindings[4]
            , (com.calldorado.ui.views.custom.Button) bindings[3]
            , (com.calldorado.ui.views.custom.Button) bindings[6]
            , (android.widget.ScrollView) bindings[0]
            );
        this.buttonCalendar.setTag(null);
        this.buttonCallback.setTag(null);
        this.buttonContacts.setTag(null);
        this.buttonEmail.setTag(null);
        this.buttonMessage.setTag(null);
        this.buttonWeb.setTag(null);
        this.scrollview.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.calldorado.android.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.calldorado.android.generated.callback.OnClickListener(this, 6);
        mCallback3 = new com.calldorado.android.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.calldorado.android.generated.callback.OnClickListener(this, 4);
        mCallback1 = new com.calldorado.android.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.calldorado.android.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x2, which is what makes the first executeBindings attach listeners and set
        // labels.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any pending 0x1, since 0x2 already covers
                // a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only BR.onClickClass is accepted, and the cast throws ClassCastException if the
            // value is not a MoreViewPage; any other id returns false.
            if (BR.onClickClass == variableId) {
                setOnClickClass((com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    @Override
    public void setOnClickClass(@Nullable com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage OnClickClass) {
        this.mOnClickClass = OnClickClass;
        synchronized(this) {
            // executeBindings only tests 0x2, so this bit alone updates no views; the new page
            // still takes effect because clicks read mOnClickClass directly.
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered on this binding that the onClickClass property changed.
        notifyPropertyChanged(BR.onClickClass);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made while binding sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String buttonCalendarCalendar = null;
        java.lang.String buttonMessageMessages = null;
        java.lang.String buttonWebWeb = null;
        java.lang.String buttonEmailSendMail = null;

        // On a full invalidation, four LocaleStrings lookups for the root view's context supply
        // the calendar, messages, web and sendMail labels; otherwise the four strings stay null
        // and unused.
        if ((dirtyFlags & 0x2L) != 0) {
            android.content.Context rootViewGetContext = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext = LocaleStringsProvider.forContext(rootViewGetContext);
            android.content.Context rootViewGetContext1 = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext1 = LocaleStringsProvider.forContext(rootViewGetContext1);
            android.content.Context rootViewGetContext2 = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext2 = LocaleStringsProvider.forContext(rootViewGetContext2);
            android.content.Context rootViewGetContext3 = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext3 = LocaleStringsProvider.forContext(rootViewGetContext3);
            buttonCalendarCalendar = rootViewGetContextLocaleStringsProviderForContext.calendar;
            buttonMessageMessages = rootViewGetContextLocaleStringsProviderForContext1.messages;
            buttonWebWeb = rootViewGetContextLocaleStringsProviderForContext2.web;
            buttonEmailSendMail = rootViewGetContextLocaleStringsProviderForContext3.sendMail;
        }
        // Same bit as the lookup above, so these labels are never set to the null defaults; the
        // same final listener objects are reattached on each full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonCalendar.setOnClickListener(mCallback5);
            TextViewBindingAdapter.setText(this.buttonCalendar, buttonCalendarCalendar);
            this.buttonCallback.setOnClickListener(mCallback1);
            this.buttonContacts.setOnClickListener(mCallback2);
            this.buttonEmail.setOnClickListener(mCallback4);
            // Sets the email button's text to the sendMail label.
            TextViewBindingAdapter.setText(this.buttonEmail, buttonEmailSendMail);
            this.buttonMessage.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setText(this.buttonMessage, buttonMessageMessages);
            this.buttonWeb.setOnClickListener(mCallback6);
            TextViewBindingAdapter.setText(this.buttonWeb, buttonWebWeb);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage onClickClass = mOnClickClass;
        boolean onClickClassJavaLangObjectNull = (onClickClass) != (null);
        // If no page has been set, the click is dropped.
        if (onClickClassJavaLangObjectNull) {
            switch(sourceId) {
                case 5: {
                    onClickClass.onCalendarClicked();
                    break;
                }
                case 6: {
                    onClickClass.onBrowserClicked();
                    break;
                }
                case 3: {
                    onClickClass.onSmsClicked();
                    break;
                }
                case 4: {
                    onClickClass.onEmailClicked();
                    break;
                }
                case 1: {
                    onClickClass.onCallBackClicked();
                    break;
                }
                case 2: {
                    onClickClass.onContactClicked();
                    break;
                }
                // Ids outside 1 to 6 are ignored.
                default:
                    break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
