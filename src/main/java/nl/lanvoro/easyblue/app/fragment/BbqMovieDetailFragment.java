package nl.lanvoro.easyblue.app.fragment;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.BbqBase;

/**
 * Shows one movie; BbqDetailAdapter gives a movie its own row, whose play button opens it.
 */
public class BbqMovieDetailFragment<T extends BbqBase> extends BbqRecipeDetailFragment<T> {

	public BbqMovieDetailFragment() {
		mResTitle = R.string.menu_item_bbq_movies;
	}

	public void setMovie(T movie) {
		setRecipe(movie);
	}
}
