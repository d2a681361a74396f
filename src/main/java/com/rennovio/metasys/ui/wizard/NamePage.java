package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard page that asks for an object name and shows the existing children of the chosen parent,
 * so a default name can be picked that does not clash with them.
 */
public class NamePage extends JPanel implements ChildListener, IDisposable {

	private static final long serialVersionUID = -304249246431265609L;
	private static final Logger LOGGER = LogManager.getLogger(NamePage.class);
    private BorderLayout borderLayout1 = new BorderLayout();
    private ShowChildNamesTree parent = null;
    private NamePanel name = null;
    private HeaderPanel header = null;
    private String baseName = LangStringResources.getString("Wizard.DefaultObjectName");
    private String usedBaseName = null;
    private boolean setDefaultOnPopulate = true;
    private ChildListener owner = null;
    private boolean isValid = false;
    private boolean dontIndexUniqueNames = false;
    private int classId = 0;

    public NamePage(int driverConst, ChildListener owner) {
        super();
        
        setBackground(UIManager.getColor("JCI.background"));
        setForeground(UIManager.getColor("JCI.foreground"));
        this.owner = owner;
        
        setLayout(borderLayout1);
        header = new HeaderPanel();
        header.setBackground(getBackground());
        header.setForeground(getForeground());
        header.setHeaderText(LangStringResources.getString("Wizard.HeaderName"));
        add(header, BorderLayout.NORTH);
        parent = new ShowChildNamesTree(this);
        add(parent, BorderLayout.CENTER);
        name = new NamePanel(this);
        name.SetDescription(LangStringResources.getString("Wizard.NameWarning"));
        add(name, BorderLayout.EAST);
    } // end ctor

    public void clearData() {
        remove(name);
        // recreate for next time
        name = new NamePanel(this);
        name.SetDescription(LangStringResources.getString("Wizard.NameWarning"));
        add(name, BorderLayout.EAST);
    } // end method clearData()

    public void updateValidation() {
    	if(LOGGER.isInfoEnabled())
    		LOGGER.info((new StringBuffer("updateValidation")).toString());
        boolean oldValid = isValid;
        // Only a change in validity is passed to the owner, so typing that keeps the state the
        // same does not make the owner revalidate.
        isValid = validateItem();

        // pass it on
        if (isValid != oldValid) {
            owner.updateValidation();
        }
    } // end method updateValidation()

    public void setBaseName(String name) {
        baseName = name;
        // usedBaseName is set only once the tree has been populated; until then the new base name
        // is just shown and the indexed default waits for populateTree.
        if (usedBaseName != null) {
            if (!usedBaseName.equals(name)) {
                // With a populated tree the default is rebuilt right away; an empty tree means the
                // page was never populated, which is treated as a usage error.
                if (isEmpty()) {

                    // need to refresh or can't set text
                	throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
                } else {
                    this.name.SetValue(getValidDefault());
                    usedBaseName = baseName;
                }
            }
        } else {
            // don't have a parent yet so default must wait
            setDefaultOnPopulate = true;
            this.name.SetValue(name);
        }
    } // end method setBaseName(String)

    /**
     * Choosing an explicit name turns off the automatic default, so a later populateTree keeps
     * this value instead of replacing it.
     */
    public void setNameValue(String name) {
        // only set if the name isn't already the one in use
        if (usedBaseName != null && usedBaseName.equals(name)) {
            // nothing to do
        } else {
            // default name will be same thing
            this.name.SetValue(name);
            usedBaseName = name;
            baseName = name;
            setDefaultOnPopulate = false;
        }
    } // end method setNameValue(String)

    public boolean validateItem() {
    	if(LOGGER.isInfoEnabled())
    		LOGGER.info((new StringBuffer("validateItem")).toString());
        boolean retval = false;

        // NamePanel checks are run first and have already set their own error text; these checks
        // only run when those pass.
        if (!name.validateItem()) {

            // explicit message set in NamePanel
            // nothing to do
        } else {
            // empty string is invalid
            String tmp = name.GetValue();
            if (tmp.length() == 0) {
                name.setErrorText(LangStringResources.getString("Wizard.NoEmptyStringNames"));
            } else if (parent.isChild(tmp)) {
                name.setErrorText(LangStringResources.getString("Wizard.NameNotUnique"));
            } else if (tmp.contains("\\")) {
                name.setErrorText(LangStringResources.getString("Wizard.NoBackSlash"));
            } else {

                // now all validation has been passed
                name.setErrorText("");
                retval = true;
            }
        }
        return retval;
    } // end method validateItem

    public void setClassId(int classId) {
        this.classId = classId;
    } // end method setClassId(int)

    public void populateTree(DefaultNavNodeModel node) {
    	if(LOGGER.isInfoEnabled())
    		LOGGER.info((new StringBuffer("populateTree: ")).append(node).toString());

        if (node == null) {
        	LOGGER.error("null root node in populateTree()");
        } else {
            // Repopulating only when the root reference changes keeps any name the user typed when
            // the same parent is shown again.
            if (!node.getReference().equals(parent.getRootRef())) {

                // need to do this only when the root actually changes
                parent.setRoot(node);
                parent.populateTree();
                if (setDefaultOnPopulate) {
                    name.SetValue(getValidDefault());
                }
                usedBaseName = baseName;
            }
        }

        // give focus if possible
        this.name.setFocusInEdit();
    } // end method populateTree(DefaultNavNodeModel)

    /**
     * Picks the first free suffixed name under the current parent. With base "Folder" and children
     * "Folder1" and "Folder2", the indexed form gives "Folder3"; with dontIndexUniqueNames and a
     * child "Folder", it gives "Folder-1".
     */
    public String getValidDefault() {
        String tmpName = baseName;

        int count = 1;

        // with dontIndexUniqueNames the base name is kept as is when it is
        // free, otherwise a dash and a count are appended
        if (dontIndexUniqueNames) {
            // Here the bare base name is kept when free, so the suffix is added only on a clash.
            if (parent.isChild(tmpName)) {

                // first one has no count
                while (parent.isChild(tmpName + "-" + Integer.toString(count))) {
                    count++;
                }

                // found one
                tmpName = tmpName + "-" + Integer.toString(count);
            }
        } else {
            // The indexed form always adds a number, even when the bare base name is free, and
            // starts at 1.
            while (parent.isChild(tmpName + Integer.toString(count))) {
                count++;
            }

            // add that count on
            // class 290 uses its own number processing (adds a space)
            if (classId == 290) {
                tmpName = tmpName + " " + Integer.toString(count);
            } else {
                tmpName = tmpName + Integer.toString(count);
            }
        }
        return tmpName;
    } // end method getValidDefault()

    public String getObjectName() {
        return name.GetValue();
    } // end method getObjectName()

    public boolean isEmpty() {
        // Emptiness is taken from the visible tree rows, so a root not yet set counts as empty.
        if (parent.getTheTree().getRowCount() > 0) {
            return (false);
        }else
        	return (true);

    } // end method isEmpty()

    public void addInvalidCharacter(Character c) {
        name.addInvalidCharacter(c);
    }

    public void removeInvalidCharacter(Character c) {
        name.removeInvalidCharacter(c);
    }

    public void overrideAsDeviceName() {
        name.overrideAsDeviceName();
    } // end method overrideAsDeviceName()

    public void overrideAsArchiveName() {
        name.overrideAsArchiveName();
    } // end method overrideAsArchiveName()

    public int countChildrenOfType(String type) {
        return (parent.countChildrenOfType(type));
    } // end method countChildrenOfType(String)

    public int countChildrenOfClassIDs(int[] classIds) {
        return (parent.countChildrenOfClassIDs(classIds));
    }

    public DefaultNavNodeModel getNavNodeModel(String reference) {
        return (parent.getNavNodeModel(reference));
    } // end method getNavNodeModel(String)

    public void setDontIndexUniqueNames(boolean v) {
        dontIndexUniqueNames = v;
    } // end method setDontIndexUniqueNames(boolean)

    public NamePanel getNamePanel() {
        return (name);
    }

    /**
     * Releases child panels before removeAll; after this the page cannot be used again because its
     * fields are null.
     */
    public void cleanUp() {
        borderLayout1 = null;
        if (parent != null) {
            parent.cleanUp();
            parent = null;
        }
        if (name != null) {
            name.cleanUp();
            name = null;
        }
        if (header != null) {
            header.cleanUp();
            header = null;
        }
        this.removeAll();
    }

}
