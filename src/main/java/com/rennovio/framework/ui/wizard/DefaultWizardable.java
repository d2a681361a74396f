package com.rennovio.framework.ui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

import com.rennovio.framework.ui.IDisposable;

/**
 * A wizard panel built from a wizard model: the items and the controller are placed by their
 * layout info and wired together, the wizard itself and its container follow the controller.
 */
public class DefaultWizardable extends JPanel implements Wizardable, MultiStepControllerListener, IDisposable {

	private WizardModel model;
	/** The items whose pages are built already (a wizard's constructor reaches its pages after setModel). */
	private final Set<MultiStepItem> initialized = new HashSet<MultiStepItem>();

	public DefaultWizardable() {
		super(new BorderLayout());
	}

	/**
	 * @return the items and controller of this wizard
	 */
	public WizardModel getModel() {
		return model;
	}

	/** Sets the model and builds the pages of the items it holds. */
	public void setModel(WizardModel model) {
		this.model = model;
		if (model != null) {
			for (MultiStepItem item : model.getMultiStepItems()) {
				// add() returns false for an item built already, so initialize() runs at most once
				// per item, whether setModel or initialize(container) reaches it first.
				if (item instanceof MultiStepUI && initialized.add(item)) {
					((MultiStepUI) item).initialize();
				}
			}
		}
	}

	public Component getUIComponent() {
		return this;
	}

	/**
	 * Wires the model's parts to its controller and to the container, moves to the first step and
	 * lays the parts out in this panel.
	 */
	public void initialize(WizardContainer container) {
		// setModel must have been called with a non-null model, or this throws.
		WizardModel model = getModel();
		MultiStepController controller = model.getMultiStepController();
		MultiStepItem[] items = model.getMultiStepItems();

		for (MultiStepItem item : items) {
			if (item instanceof MultiStepUI) {
				if (initialized.add(item)) {
					((MultiStepUI) item).initialize();
				}
				controller.addMultiStepControllerListener((MultiStepUI) item);
			}
		}
		model.addStepTransitionChangeListeners(controller, items);
		controller.addMultiStepControllerListener(this);
		if (container != null) {
			controller.addMultiStepControllerListener(container);
		}

		// Every listener is registered before this, so anything the controller fires here reaches
		// the items, this panel and the container.
		controller.initialize();

		for (MultiStepItem item : items) {
			if (item instanceof MultiStepUI) {
				add(((MultiStepUI) item).getUIComponent(), constraint(item.getLayoutInfo()));
			}
		}
		add(controller.getUIComponent(), constraint(controller.getLayoutInfo()));
		// Components may be added after the panel is already showing, so it is laid out again.
		revalidate();
	}

	/**
	 * Parts with no LayoutInfo go to the center. In BorderLayout a later component in the same
	 * region replaces the earlier one.
	 */
	private static String constraint(LayoutInfo li) {
		return li == null ? BorderLayout.CENTER : li.getConstraint();
	}

	public void move(StepTransitionEvent e) {
	}

	public int getJumpLimit() {
		return DefaultMultiStepController.DONT_CARE_STEP;
	}

	public void setJumpLimit(int limit) {
	}

	public void cancel(StepTransitionEvent e) {
	}

	public boolean finish(StepTransitionEvent e) {
		return true;
	}

	public void close() {
	}

	public void help(int step) {
	}

	public void resetData() {
	}

	/**
	 * Only the child components are removed. The listeners registered on the controller stay.
	 */
	public void cleanUp() {
		removeAll();
	}
}
