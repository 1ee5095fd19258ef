package nl.lanvoro.easyblue.app.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The still picture YouTube shows for a movie.
 */
public class YouTubeHelper {

	/** A youtu.be or youtube.com link; group 1 is the movie's 11-character id. */
	private static final Pattern YOUTUBE_LINK = Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)", Pattern.CASE_INSENSITIVE);

	private static final String PICTURE_URL = "https://img.youtube.com/vi/%s/0.jpg";

	/**
	 * The picture URL of a YouTube link, or "" when the link names no YouTube movie.
	 */
	public static String getYouTubePicture(String url) {
		String picture = "";
		if (url != null) {
			Matcher matcher = YOUTUBE_LINK.matcher(url);
			if (matcher.find()) {
				picture = String.format(PICTURE_URL, matcher.group(1));
			}
		}
		return picture;
	}
}
