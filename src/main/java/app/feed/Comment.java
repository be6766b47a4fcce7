/*
 * Keeps only a comment's content and name; the constructor drops its other arguments.
 */
package app.feed;

public class Comment {
    public String content, name;

    public Comment(String type, String content, String userId, String userImageUrl, String name) {
        this.content = content; this.name = name;
    }
}
