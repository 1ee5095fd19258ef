package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * The server's barbecue answer: its movies, Lanvoro's recipes and users' recipes.
 */
public class Bbq extends BaseObject {
	@Key
	private BbqList bbq;

	public BbqList getBbq() {
		return bbq;
	}

	public void setBbq(BbqList bbq) {
		this.bbq = bbq;
	}
}
