package com.syvibex.android.wedding_planner.entity;

/**
 * A favourite kept in the local database: productId is the goods or atlas id; type is 0 for goods,
 * 1 for a wedding.
 */
public class IJFavUtil {
	int id;
	int productId;
	int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
