/*
 * Shows a graphic inside a Swing panel by hosting a web browser panel, and acts as a view and
 * directable component in the navigation frame. An associated graphic reads its alias and graphic
 * reference from a field device through a read-properties directable. A non-associated graphic
 * takes its alias as given. The browser panel is attached only between prepareForShow and
 * prepareForHide. refresh disposes child resources, re-resolves an associated graphic's reference
 * into the transport, reloads the browser and then runs the supplied refresh task. The no-argument
 * constructor builds a placeholder flagged as in validation, with no browser panel, transport or
 * child list.
 */
package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.dragsensor.DragSensorPanel;
import com.rennovio.framework.ui.component.messaging.IJavaScriptEngine;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.printing.IPrintable;
import com.rennovio.framework.ui.component.xamlgraphic.retrieval.GraphicRetrievalException;
import com.rennovio.metasys.ui.component.AssociableGraphic;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

public class XAMLGraphicView extends DragSensorPanel implements View, DirectableComponent, AssociableGraphic
{
	/**
	 * Set only for associated graphics, from the view definition's reference; refresh uses it as
	 * the device path to re-read alias and graphic reference.
	 */
	private String parentFieldDeviceFQR = null;
	private String title;
	private String alias;
	private int category;
	/**
	 * The no-argument placeholder constructor sets this to -1.
	 */
	private final int classId;
	private final boolean isAssociated;
	private final String reference;
	private IJavaScriptEngine jsEngine;
	private WebBrowserPanel webBrowserPanel;
	private ITransport transport;
	private IPrintable printHelper;
	private List<IDisposable> disposableChildren;
	private DirectableComponentHelper directableComponentHelper;
	private Runnable refreshRunnable;
	/**
	 * Only the no-argument constructor sets this to true.
	 */
	private boolean validationInProgress = false;

	/**
	 * Always returns a non-null string: "" when the read reports an error, when no property comes
	 * back, when the property has no string wrapper, or when the wrapped value is null. It does a
	 * synchronous attribute read, so the caller waits for it.
	 */
	private static String determineAssociatedAlias(String devicePath)
	{
		ReadPropertiesDirectable readPropertiesDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance()
				.createReadPropertiesDirectable();
		readPropertiesDirectable.addObjectAttr(devicePath,
				32623);								// alias attribute
		readPropertiesDirectable.readTheAttributes();
		String errorString = readPropertiesDirectable.getErrorString();
		if (errorString != null)
		{
			return "";
		}

		Property property = readPropertiesDirectable.getReturnedProperty(0,
				32623);
		if (property == null)
		{
			return "";
		}
		String fieldDeviceAlias = property.getData().getString() == null ? "" : property.getData().getString().getString();
		return fieldDeviceAlias == null ? "" : fieldDeviceAlias;


	}

	/**
	 * Treats failures unevenly: a read error returns "", but a missing property throws
	 * DEVICE_OFFLINE and a blank reference throws EMPTY_GRAPH_REF; refresh turns those exceptions
	 * into a transport status. For example, a reference of "  " trims to empty and throws
	 * EMPTY_GRAPH_REF.
	 */
	private static String determineAssociatedGraphicReference(String devicePath)
	{
		ReadPropertiesDirectable readPropertiesDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance()
				.createReadPropertiesDirectable();

		readPropertiesDirectable.addObjectAttr(devicePath, 32581);		// graphic reference attribute
		readPropertiesDirectable.readTheAttributes();
		String errorString = readPropertiesDirectable.getErrorString();

		if (errorString != null)
		{
			return "";
		}

		Property property = readPropertiesDirectable.getReturnedProperty(0, 32581);

		if(property == null)
		{
			throw new GraphicRetrievalException(ITransport.ReferenceStatusType.DEVICE_OFFLINE);
		}

		String graphicRef = property.getData().getObjref().getObjRef();

		if (graphicRef == null || graphicRef.trim().isEmpty())
		{
			throw new GraphicRetrievalException(ITransport.ReferenceStatusType.EMPTY_GRAPH_REF);
		}

		return graphicRef;

	}

	/**
	 * For an associated graphic, the view definition's reference is the device path, and the alias
	 * argument is ignored in favour of a blocking read from the device; otherwise the alias
	 * argument is stored unchanged.
	 */
	public XAMLGraphicView(ViewDefinition viewDefinition, DisposableWebBrowser browser, IPrintable printHelper,
			boolean isAssociated, String alias, Runnable refreshRunnable)
	{

		super(MetasysComponentDirector.getNavFrame());
		this.isAssociated = isAssociated;
		this.refreshRunnable = refreshRunnable;
		validationInProgress = false;

		if (isAssociated)
		{
			this.parentFieldDeviceFQR = viewDefinition.getReference();					// Association must be determined
			this.alias = XAMLGraphicView.determineAssociatedAlias(this.parentFieldDeviceFQR);
		} else
		{
			this.alias = alias;															// alias is given as parameter for a
																						// non associated graphic
		}
		// Category ends up as the view definition's category id; the direct assignment below
		// writes the same value again.
		this.setCategory(viewDefinition.getCategoryId());

		this.classId = viewDefinition.getClassId();

		// Kept so refresh can push a new graphic reference and status to the browser's transport.
		this.transport = browser.getTransport();

		disposableChildren = new ArrayList<IDisposable>();
		this.printHelper = printHelper;
		this.reference = viewDefinition.getReference();
		this.category = viewDefinition.getCategoryId();
		this.jsEngine = browser;

		// The layout is set before the browser panel is created; the panel is not added to this
		// container until prepareForShow.
		initLayout();
		initWebBrowserPanel(browser);
		initDirectableComponentHelper();
	}

	/**
	 * Builds a placeholder used while the browser factory is validating; it has no browser, print
	 * helper or refresh task, and isValidationInProgress reports true.
	 */
	public XAMLGraphicView()
	{

		super(MetasysComponentDirector.getNavFrame());
		this.reference = null;
		this.isAssociated = false;
		this.classId = -1;

		initDirectableComponentHelper();
		validationInProgress = true;
	}

	public boolean isValidationInProgress()
	{
		return validationInProgress;
	}

	public void accept(Visitable visitable)
	{

	}

	public void addComponentChangedListener(ComponentChangedListener componentchangedlistener)
	{
		directableComponentHelper.addComponentChangedListener(componentchangedlistener);
	}

	public void addDisposableChild(IDisposable disposableChild)
	{
		disposableChildren.add(disposableChild);
	}

	/**
	 * Disposes the browser panel and nulls it so that prepareForHide skips it afterwards, then
	 * disposes each registered child; the child list itself is left as it is.
	 */
	public void cleanUp()
	{
		webBrowserPanel.cleanUp();
		webBrowserPanel = null;

		for (IDisposable disposableChild : disposableChildren)
		{
			disposableChild.cleanUp();
		}
	}

	/**
	 * Hands the event to the Swing event thread with invokeLater, so listeners run on that thread
	 * whichever thread calls this.
	 */
	public void fireComponentChangedEvent(final EventObject eventobject)
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				directableComponentHelper.fireComponentChangedEvent(eventobject);
			}
		});
	}

	public int getCategory()
	{
		return category;
	}

	public int getClassId()
	{
		return classId;
	}

	public Component getComponent()
	{
		return this;
	}

	public Container getContainer()
	{
		return this;
	}

	public EventObject getEvent()
	{
		return null;
	}

	public IJavaScriptEngine getJavaScriptEngine()
	{
		return jsEngine;
	}

	public String getReference()
	{
		return reference;
	}

	public Object getSelectedData(String s)
	{
		return null;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean getViewPermitted()
	{
		return true;
	}

	private void initDirectableComponentHelper()
	{
		directableComponentHelper = new DirectableComponentHelper();

	}

	private void initLayout()
	{
		this.setLayout(new BorderLayout());
	}

	private void initWebBrowserPanel(DisposableWebBrowser browser)
	{
		this.webBrowserPanel = WebBrowserPanel.create(browser);
	}

	public boolean isAssociatedGraphic()
	{
		return isAssociated;
	}

	public boolean isInEditMode()
	{
		return false;
	}

	public boolean isViewEditable()
	{
		return false;
	}

	public void parentActivated()
	{
	}

	public void parentDeactivated()
	{
	}

	public boolean prepareForDelete()
	{
		cleanUp();
		return true;
	}

	/**
	 * The null check covers a view already cleaned up.
	 */
	public void prepareForHide()
	{
		if (webBrowserPanel != null)
		{
			webBrowserPanel.deactivate();
			this.remove(webBrowserPanel);
		}
	}

	/**
	 * Activates the browser before adding it to the CENTER of the BorderLayout set in initLayout.
	 */
	public void prepareForShow()
	{
		webBrowserPanel.activate();
		this.add(webBrowserPanel, BorderLayout.CENTER);
	}

	public void print()
	{
		printHelper.print();
	}

	public void printPreview()
	{
		printHelper.printPreview();
	}

	/**
	 * Child resources are disposed first. For an associated graphic, the graphic reference and
	 * then the alias are re-read before reload, so the reloaded browser sees the new reference. A
	 * GraphicRetrievalException also records its error type as the transport status. Any other
	 * exception only blanks the alias and the reference. Finally the browser reloads and the
	 * refresh task runs.
	 */
	public void refresh()
	{
		for (IDisposable disposableChild : disposableChildren)
		{
			disposableChild.cleanUp();
		}

		if (isAssociated)
		{
			try
			{
				transport.setGraphicReference(determineAssociatedGraphicReference(parentFieldDeviceFQR));
				alias = determineAssociatedAlias(parentFieldDeviceFQR);
			} catch (GraphicRetrievalException e)
			{
				transport.setGraphicReferenceStatus(e.getErrorType());
				alias = "";
				transport.setGraphicReference("");
			} catch (Exception e)
			{
				alias = "";
				transport.setGraphicReference("");
			}

		}
		webBrowserPanel.reload();
		refreshRunnable.run();
	}

	public void removeComponentChangedListener(ComponentChangedListener componentchangedlistener)
	{
		directableComponentHelper.removeComponentChangedListener(componentchangedlistener);
	}

	public void setAlias(String aliasIn)
	{
		this.alias = aliasIn;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setCategory(int i)
	{
		this.category = i;
	}

	public void setEditMode(boolean flag)
	{

	}

	public void setTitle(String s)
	{
		title = s;
	}

	public void setViewEditable(boolean flag)
	{

	}

	public void setViewPermitted(boolean flag)
	{

	}

	public void unselect()
	{

	}

}
