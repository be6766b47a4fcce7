package tw.com.velmedor.sdk;

/** The player's strings read by its list rows (R.string). */
public final class StringIds {
    public static final int stream_owner = R.string.stream_owner;
}
