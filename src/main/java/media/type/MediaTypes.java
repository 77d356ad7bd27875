/*
 * Classifies a file path by its extension as audio, video or image, and returns url for anything
 * else.
 */
package media.type;

public class MediaTypes {
    /**
     * The suffix checks are case-sensitive and the first match wins, so "a.mp3" gives audio while
     * "a.MP3" gives url; a null path throws NullPointerException.
     */
    public static String resolveMediaType(String filePath) {
        if (filePath.endsWith(".mp3")) {
            return "audio";
        } else if (filePath.endsWith(".mp4")) {
            return "video";
        } else if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".gif")) {
            return "image";
        } else {
            return "url";
        }
    }
}
