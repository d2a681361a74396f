/*
 * Mutable pair of a product id and its version number, both kept as unparsed strings that stay
 * null until set.
 */
package com.rennovio.domain.getversions;

/**
 * The version number of one product.
 */
public class VersionInfo {
	private String productId;
	private String number;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
