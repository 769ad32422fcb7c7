/*
 * Stand-in for the Facebook SDK's share and invite dialogs (no Facebook here, no UI): each dialog
 * answers success with an id made from what was shared or sent, and keeps that content.
 */
package standin.facebook;

public final class Facebook {
    /** What the last dialog shared or sent, one value a line. */
    public static String lastContent;

    public static String share(String link, String caption, String description, String pictureLink, String message) {
        return post("share", link, caption, description, pictureLink, message);
    }

    public static String invite(String caption, String message) {
        return post("invite", caption, message);
    }

    private static String post(String... content) {
        lastContent = String.join("\n", content);
        return Integer.toHexString(lastContent.hashCode());
    }
}
