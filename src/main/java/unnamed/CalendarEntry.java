/*
 * Holds one mutable calendar item: a title, a long date, an int color, a sort order and a
 * selection flag, all set by the constructor. The sort order has no setter, so it cannot change
 * after construction.
 */
package unnamed;

public class CalendarEntry {
    private String title;
    private long date;
    private int color;
    private int sortOrder;
    private boolean selected;


    public CalendarEntry(String title, long date, int color, int sortOrder, boolean selected) {
        this.title = title;
        this.date = date;
        this.color = color;
        this.sortOrder = sortOrder;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Shows only the title, the color and the raw date number. The sort order and the selection
     * flag are left out.
     */
    @Override
    public String toString() {
        return "Title: " + title + ", Color: " + color + ", Date: " + date;
    }
}
