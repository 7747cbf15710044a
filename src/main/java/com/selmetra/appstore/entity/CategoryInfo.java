/*
 * Holds one category's name, URL, two type strings and a list of icon strings, with plain
 * accessors and a helper that grows the icon list.
 */
package com.selmetra.appstore.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = -2398796349621303315L;
	private String categoryName, categoryUrl, categoryTypeBg,categoryType;
	/**
	 * Null until the first call to addCategoryIcon or setCategoryIcons.
	 */
	private ArrayList<String> categoryIcons;
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryUrl() {
		return categoryUrl;
	}
	public void setCategoryUrl(String categoryUrl) {
		this.categoryUrl = categoryUrl;
	}
	/**
	 * Sets only the name and URL; the icon list and the type fields keep their default null.
	 */
	public CategoryInfo(String categoryName, String categoryUrl) {
		this.categoryName = categoryName;
		this.categoryUrl = categoryUrl;
	}
	public CategoryInfo() {
		this.categoryName = null;
		this.categoryUrl = null;
		this.categoryIcons = null;
		this.categoryTypeBg = null;
		this.categoryType = null;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes affect this object;
	 * the result may be null.
	 */
	public ArrayList<String> getCategoryIcons() {
		return categoryIcons;
	}
	public void setCategoryIcons(ArrayList<String> categoryIcons) {
		this.categoryIcons = categoryIcons;
	}
	
	public String getCategoryTypeBg() {
		return categoryTypeBg;
	}
	
	/**
	 * Creates the list with room for two entries on first use, then appends; duplicates are kept.
	 */
	public void addCategoryIcon(String categoryIcon){
		if (this.categoryIcons == null)
			this.categoryIcons = new ArrayList<String>(2);
		this.categoryIcons.add(categoryIcon);
	}
	
	public void setCategoryTypeBg(String categoryTypeBg) {
		this.categoryTypeBg = categoryTypeBg;
	}
	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
}
