/*
 * Wraps a status code and a news list, both bound by @Key for JSON parsing, and offers sorting and
 * filtering of that list by theme. sortBy reorders news in place, while filterListForCategory
 * builds a new list and records the items it drops. The first filter call stores the news list
 * reference as originalList, so every later filter reads that same list. Later sorts therefore
 * also reorder it, but a later setNews does not change what filters read.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.lanvoro.easyblue.app.config.Config;

public class NewsList extends BaseObject {

	@Key private int status;
	@Key private List<News> news;

	private List<News> originalList = null;
	private List<News> excludedItems = null;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<News> getNews() {
		return news;
	}

	/**
	 * Collections.sort is stable, so for HOME the list [a(no), b(home), c(no)] becomes [b, a, c];
	 * themes other than HOME and CAMPING leave the order as it was.
	 */
	public void sortBy(Config.Theme field) {
		if(news != null){
			Collections.sort(news, new NewsComparator(field));
		}
	}

	public List<News> getExcludedNewsItems() {
		return excludedItems;
	}

	public List<News> getOriginalList() {
		return originalList;
	}

	/**
	 * Returns an empty list for any theme other than HOME or CAMPING, and excludedItems is then
	 * empty too; a null news list on the first call makes the loop throw NullPointerException.
	 */
	public List<News> filterListForCategory(Config.Theme cat){
		List<News> newList = new ArrayList<News>();
		// Replaced on every call, so getExcludedNewsItems reflects only the most recent filter.
		excludedItems = new ArrayList<News>();
		if(originalList == null){
			originalList = this.news;
		}

		for(News n : originalList) {
			switch(cat){
			case HOME:
				if(!n.isCategoryHome()){
					excludedItems.add(n);
					continue;
				}
				newList.add(n);
				break;

			case CAMPING:
				if(!n.isCategoryCamping()){
					excludedItems.add(n);
					continue;
				}
				newList.add(n);
				break;

			default:
				break;

			}
		}

		return newList;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	/**
	 * Only status and news are compared; originalList and excludedItems play no part in equality.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equal = true;

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			equal = false;
		} else if (getClass() != obj.getClass()) {
			equal = false;
		} else {

			NewsList other = (NewsList) obj;

			if (status != other.status) {
				equal = false;
			}
			if (equal) {
				equal = isEqual(this.news, other.news);
			}
		}

		return equal;
	}

	@Override
	public String toString() {
		return "NewsList [status=" + status + ", news=" + news + "]";
	}

	private class NewsComparator implements Comparator<News> {
		private Config.Theme sortCat;
		public NewsComparator(Config.Theme cat){
			sortCat = cat;
		}

		@Override
		public int compare(News n1, News n2) {
			// -1 when only n1 is in the theme, 1 when only n2 is; otherwise and for other themes 0.
			int order = -1;

			switch(sortCat){
			case HOME:	
				order = (n2.isCategoryHome() ? 1 : 0) - (n1.isCategoryHome() ? 1 : 0);
				break;
			case CAMPING:	
				order = (n2.isCategoryCamping() ? 1 : 0) - (n1.isCategoryCamping() ? 1 : 0);
				break;
			default:
				order = 0;
				break;
			}
			return order;
		}

	}
}
