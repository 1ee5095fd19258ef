/*
 * Holds three lists, BbqMovie, BbqRecipe and BbqUgc items, each bound through @Key to the JSON key
 * of the same name for the Google HTTP client parser. Equality and hashing cover all three lists,
 * so two instances match only when every list matches or both are null.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

import java.util.List;

public class BbqList extends BaseObject {
	@Key
	private List<BbqMovie> movies;
	
	/**
	 * With no name given, the JSON key is the field name, so the feed must use "recipies", while
	 * the accessors below are spelled getRecipes and setRecipes.
	 */
	@Key
	private List<BbqRecipe> recipies;
	
	@Key 
	private List<BbqUgc> ugc;

	public List<BbqMovie> getMovies() {
		return movies;
	}

	public void setMovies(List<BbqMovie> movies) {
		this.movies = movies;
	}

	public List<BbqRecipe> getRecipes() {
		return recipies;
	}

	public void setRecipes(List<BbqRecipe> aRecipes) {
		this.recipies = aRecipes;
	}
	
	public List<BbqUgc> getUgc() {
		return ugc;
	}
	
	public void setUgc(List<BbqUgc> aUgc) {
		this.ugc = aUgc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((movies == null) ? 0 : movies.hashCode());
		result = prime * result + ((recipies == null) ? 0 : recipies.hashCode());
		result = prime * result + ((ugc == null) ? 0 : ugc.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean retVal = false;
		if (this == obj) {
			retVal = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			BbqList other = (BbqList) obj;
			retVal = isEqual(movies, other.movies);
			if (retVal) retVal = isEqual(recipies, other.recipies);
			if (retVal) retVal = isEqual(ugc, other.ugc);
		}
		return retVal;
	}

	@Override
	public String toString() {
		return "BbqSubList [movies = " + movies + "recipes=" + recipies + ", ugc = " + ugc + "]";
	}

}
