package com.rennovio.domain.getImportData;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties the extensions of an import tree to their parent objects. An extension is an import object
 * carrying the parent name attribute (2089); its parent is the object whose name attribute (77)
 * holds that name, or, when no such object is in the tree, the item named by the sub reference the
 * data was discovered under.
 */
public class ExtensionImportDataUtil {

	private static final int PARENT_NAME_ATTR = 2089;
	private static final int OBJECT_NAME_ATTR = 77;
	/**
	 * Id of the property this class adds to an extension whose parent is the sub reference item.
	 * It is set here, not read from a server or file, so it is kept apart from attribute ids.
	 */
	private static final int PARENT_ITEM_REFERENCE_ATTR = -3;

	/**
	 * May be null, in which case no extension is ever matched to the sub reference item.
	 */
	private final String subReference;

	public ExtensionImportDataUtil(String subReference) {
		this.subReference = subReference;
	}

	/**
	 * Moves every extension below the given category into the category holding its parent object.
	 * An extension whose parent is not in the tree but is the sub reference item gets a parent item
	 * reference property holding the sub reference.
	 */
	public void mapExtensionDataToParent(Category category) {
		List<Category> owners = new ArrayList<Category>();
		List<Object> extensions = new ArrayList<Object>();
		// Extensions are gathered first and moved afterwards, so no category's object collection
		// changes while the tree is walked. owners.get(i) is the category that extensions.get(i)
		// was found in.
		collectExtensions(category, owners, extensions);

		for (int i = 0; i < extensions.size(); i++) {
			Object extension = extensions.get(i);
			// collectExtensions keeps only objects that have the parent name property, so this
			// lookup does not return null.
			Data parentData = getParentNameAttrProperty(extension).getData();
			DomainString parentName = parentData == null ? null : parentData.getString();
			// Extensions without a parent name string stay where they are.
			if (parentName == null || parentName.getString() == null) {
				continue;
			}
			// Searches from the given category downward and returns the first category, in tree
			// order, that holds a matching non-extension object.
			Category parentCategory = findParentCategory(category, parentName);
			if (parentCategory != null) {
				// An extension that already sits beside its parent is not moved. The categories
				// are compared by identity.
				if (parentCategory != owners.get(i)) {
					owners.get(i).getObject().remove(extension);
					parentCategory.getObject().add(extension);
				}
			} else if (isSubReferenceName(parentName) && getParentItemReferenceAttrProperty(extension) == null) {
				Data data = new Data();
				data.setString(subReference);
				extension.getProperty().add(new Property(data, new Integer(PARENT_ITEM_REFERENCE_ATTR)));
			}
		}
	}

	private static void collectExtensions(Category category, List<Category> owners, List<Object> extensions) {
		if (category.getObject() != null) {
			for (Object object : category.getObject()) {
				if (getParentNameAttrProperty(object) != null) {
					owners.add(category);
					extensions.add(object);
				}
			}
		}
		if (category.getCategory() != null) {
			for (Category subCategory : category.getCategory()) {
				collectExtensions(subCategory, owners, extensions);
			}
		}
	}

	private static Category findParentCategory(Category category, DomainString parentName) {
		if (category.getObject() != null) {
			for (Object object : category.getObject()) {
				Property nameProp = getProperty(object, OBJECT_NAME_ATTR);
				// Extensions are skipped, so an extension never becomes the parent of another
				// extension, even when it carries the matching name.
				if (getParentNameAttrProperty(object) == null && nameProp != null
						&& nameProp.getData() != null && parentName.equals(nameProp.getData().getString())) {
					return category;
				}
			}
		}
		if (category.getCategory() != null) {
			for (Category subCategory : category.getCategory()) {
				Category found = findParentCategory(subCategory, parentName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private boolean isSubReferenceName(DomainString parentName) {
		if (subReference == null) {
			return false;
		}
		try {
			// Matches only the last item fragment of the sub reference. A sub reference that does
			// not parse counts as no match.
			return FullyQualifiedReference.parse(subReference).getLastItemFragment().equals(parentName.getString());
		} catch (FullyQualifiedReferenceFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the parent item reference property of an import object, or null when the node is not
	 * an import object or has none.
	 */
	public static Property getParentItemReferenceAttrProperty(java.lang.Object node) {
		return getProperty(node, PARENT_ITEM_REFERENCE_ATTR);
	}

	/**
	 * Returns the parent name property (2089) of an import object, or null when the node is not an
	 * import object or is no extension.
	 */
	public static Property getParentNameAttrProperty(java.lang.Object node) {
		return getProperty(node, PARENT_NAME_ATTR);
	}

	private static Property getProperty(java.lang.Object node, int id) {
		// Anything other than an import object, or an import object with no properties, gives
		// null. When ids repeat, the first property with the id is returned.
		if (node instanceof Object && ((Object) node).getProperty() != null) {
			for (Property prop : ((Object) node).getProperty()) {
				if (prop.getId() != null && prop.getId().intValue() == id) {
					return prop;
				}
			}
		}
		return null;
	}
}
