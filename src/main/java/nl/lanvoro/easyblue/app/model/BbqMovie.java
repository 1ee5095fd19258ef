/*
 * Movie item that derives its image from its url through YouTubeHelper on each call instead of
 * storing one.
 */
package nl.lanvoro.easyblue.app.model;

import nl.lanvoro.easyblue.app.helper.YouTubeHelper;

public class BbqMovie extends BbqBase {
	
	@Override
	public String toString() {
		return "BbqMovie [id=" + id + ", title=" + title + ", body=" + getBody() + ", url=" + url
				+ ", startDate=" + startdate + ", endDate=" + enddate + "]";
	}

	public String getImage() {
		return YouTubeHelper.getYouTubePicture(getUrl());
	}
}
