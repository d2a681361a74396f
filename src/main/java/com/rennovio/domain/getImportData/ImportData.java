package com.rennovio.domain.getImportData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * The data read from an import file: the application header, the common (per class) properties and
 * a tree of categories holding the objects to import, plus the names used for the generated XML.
 * <p>
 * Parsers build the tree in order: addCategory opens a top-level category, addSubCategory opens a
 * category inside the current top-level one, and addObject puts an object into the category opened
 * (or selected with setCurrentCategory) last.
 * </p>
 */
public class ImportData extends AbstractBusinessObject {
	private AppHeader appHeader;
	private CommonProperties commonProperties;
	private Collection<Category> category = new ArrayList<Category>();
	private String baseControllerName;
	private String baseXmlDirectoryName;
	private String noPathXmlFileName;

	/**
	 * Build cursors: they say where the next sub category and the next object go. clearAllData
	 * resets them together with the tree.
	 */
	private Category currentTopCategory;
	private Category currentCategory;
	private Object currentObject;

	public AppHeader getAppHeader() {
		return appHeader;
	}

	public void setAppHeader(AppHeader appHeader) {
		this.appHeader = appHeader;
	}

	public CommonProperties getCommonProperties() {
		return commonProperties;
	}

	public void setCommonProperties(CommonProperties commonProperties) {
		this.commonProperties = commonProperties;
	}

	public Collection<Category> getCategory() {
		return category;
	}

	public void setCategory(Collection<Category> category) {
		this.category = category;
	}

	public String getBaseControllerName() {
		return baseControllerName;
	}

	public void setBaseControllerName(String baseControllerName) {
		this.baseControllerName = baseControllerName;
	}

	public String getBaseXmlDirectoryName() {
		return baseXmlDirectoryName;
	}

	public void setBaseXmlDirectoryName(String baseXmlDirectoryName) {
		this.baseXmlDirectoryName = baseXmlDirectoryName;
	}

	public String getNoPathXmlFileName() {
		return noPathXmlFileName;
	}

	public void setNoPathXmlFileName(String noPathXmlFileName) {
		this.noPathXmlFileName = noPathXmlFileName;
	}

	/**
	 * Drops everything a parse produced (header, common properties, categories and objects); the
	 * file and directory names stay.
	 */
	public void clearAllData() {
		appHeader = null;
		commonProperties = null;
		// Assigns a new list instead of calling clear(), so a collection handed out earlier by
		// getCategory keeps its contents.
		category = new ArrayList<Category>();
		currentTopCategory = null;
		currentCategory = null;
		currentObject = null;
	}

	/**
	 * Opens a new top-level category; objects added next go into it.
	 */
	public void addCategory(int set, int id, String text, boolean isMappable) {
		Category newCategory = new Category(set, id, text, isMappable);
		category.add(newCategory);
		currentTopCategory = newCategory;
		currentCategory = newCategory;
	}

	/**
	 * Opens a new category inside the current top-level category; objects added next go into it.
	 */
	public void addSubCategory(int set, int id, String text, boolean isMappable) {
		Category newCategory = new Category(set, id, text, isMappable);
		// Precondition: a top-level category must be open. If none is open, or the open one was
		// removed as empty, this throws.
		currentTopCategory.getCategory().add(newCategory);
		currentCategory = newCategory;
	}

	/**
	 * Removes the last top-level category when it holds neither objects nor categories.
	 */
	public void removeLastCategoryIfEmpty() {
		Category last = last(category);
		if (last != null && last.isEmpty()) {
			category.remove(last);
			// Cursors that pointed at the removed category are cleared so nothing is added to a
			// category that has left the tree. addObject then throws until a new category is
			// opened.
			if (currentTopCategory == last) {
				currentTopCategory = null;
			}
			if (currentCategory == last) {
				currentCategory = null;
			}
		}
	}

	/**
	 * Removes the last category of the current top-level category when it is empty.
	 */
	public void removeLastSubCategoryIfEmpty() {
		if (currentTopCategory == null) {
			return;
		}
		Collection<Category> subCategories = currentTopCategory.getCategory();
		Category last = last(subCategories);
		if (last != null && last.isEmpty()) {
			subCategories.remove(last);
			if (currentCategory == last) {
				// Objects added next fall back to the enclosing top-level category.
				currentCategory = currentTopCategory;
			}
		}
	}

	private static Category last(Collection<Category> categories) {
		if (categories == null || categories.isEmpty()) {
			return null;
		}
		// A List gives its last element directly. Any other collection is walked to the end, which
		// returns the last element in iteration order.
		if (categories instanceof List) {
			return ((List<Category>) categories).get(categories.size() - 1);
		}
		Category last = null;
		for (Category c : categories) {
			last = c;
		}
		return last;
	}

	public Category getCurrentCategory() {
		return currentCategory;
	}

	/**
	 * Selects a category added earlier as the one objects go into.
	 */
	public void setCurrentCategory(Category currentCategory) {
		this.currentCategory = currentCategory;
		// Category does not override equals, so contains matches by identity. Only a top-level
		// category also becomes the parent for later sub categories; selecting a sub category
		// leaves that parent unchanged.
		if (category.contains(currentCategory)) {
			currentTopCategory = currentCategory;
		}
	}

	/**
	 * Adds an object to the current category; it becomes the current object.
	 */
	public void addObject(Object object) {
		// Throws when no category is current.
		currentCategory.getObject().add(object);
		currentObject = object;
	}

	public Object getCurrentObject() {
		return currentObject;
	}
}
