/*
 * Holds a promotional card's icon, title, message, button text and link as strings. Every field is
 * public and also has a getter and setter, so values can be read or changed either way.
 */
package unnamed;

public class PromoCard {
    public String icon;

    public String title;

    public String message;

    public String buttonText;

    public String link;public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
