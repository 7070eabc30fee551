/*
 * Holds two strings fixed at construction, readable only through the two getters.
 */
package unnamed;

public class StringPair {
    private String first, second;


    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
