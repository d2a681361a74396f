package com.rennovio.metasys.ui.component.site;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Object view for a site. Its save also handles a site rename by rewriting the site reference or
 * the LSS of every device in the site.
 */
public class SiteView
   extends GenericObjectView
{
   private static final long serialVersionUID = 0x1f;
   private static final Logger logger = LogManager.getLogger(SiteView.class);
   /** list of device names (includes site itself) that are part of the site's validation group */
   private Collection<String> deviceList = null;

   /**
    * See superclass's documentation.
    */
   public SiteView( String siteIdentifier, int classId, boolean visible, int garsMask )
   {
      super( siteIdentifier, classId, visible, garsMask );
   }

   /**
    * See superclass's documentation.
    */
   public void refresh()
   {
      // A refresh fires both the component-level and the GOV-level get-view events.
      fireComponentChangedEvent( new GetViewEvent( this ) );
      fireGOVGetView( new GOVGetViewEvent( this ) );
   }

   /**
    * Sets the device list. The device list includes the site itself.
    * 
    * @param deviceList
    *           a list of device names e.g. "FEC1", "WSC1" etc.
    */
   public void setDeviceList( Collection<String> deviceList )
   {
      this.deviceList = deviceList;
   }

   public Collection<String> getDeviceList()
   {
      return deviceList;
   }

   public void cleanUp()
   {
      // Drops the device list before the superclass cleanup, so getDeviceList returns null
      // afterwards.
      deviceList = null;
      super.cleanUp();
   }

   /**
    * {@inheritDoc}<br>
    * In addition to calling the superclass's method, this enhancement populates the
    * validation group with site object data if valid.
    */
   public void setSaveGood( boolean value )
   {
      super.setSaveGood( value );
      // Site data is added to the validation group only after a good save, and only in config mode
      // with the validation group visible, or when MVE is on.
      if( value
          && ( ( MetasysProperties.serviceModeIsConfig() && MVEUtil.getValidationGroupVisible() ) || FrameworkProperties.useMVE ) )
      {
         // -- add site object data to validation group
         MVEUtil.populateSiteObjectData();
         if( MetasysComponentDirector.getNavFrame() != null )
         {
            // Sets the flag to its current value so that the nav frame applies the validation
            // labels again to the updated group.
            MetasysComponentDirector.getNavFrame().setValidationLabelsEnabled(
                  MetasysComponentDirector.getNavFrame().getValidationLabelsEnabled() );
         }
      }
   }

   /**
    * See superclass's documentation.
    */
   public void save()
   {
      // Any invalid writable field blocks the save. The message lists one field per line with no
      // trailing newline.
      String[] invalidFields = getModel().getWritableConfigurableInvalidFieldNames();
      if( invalidFields.length > 0 )
      {
         setSaveGood( false );
         StringBuilder sb = new StringBuilder();
         sb.append( LangStringResources.getString( "gov.invaliddialog" ) + "\n" );
         for( int i = 0; i < invalidFields.length; i++ )
         {
            sb.append( invalidFields[i] );
            if( i != ( invalidFields.length - 1 ) )
            {
               sb.append( '\n' );
            }
         }
         JOptionPane.showMessageDialog( this, sb );
         return;
      }

      String site = getReference();
      int classId = this.getClassId();
      Float classVersion = new Float( getClassVersion() );
      // The model prunes the view to modified properties and returns null when none changed.
      View viewData = (View)getModel().getModifiedData();
      View currData = getModel().getViewData();
      // -- if the user didn't change anything, view data will be null
      if( viewData == null )
      {
         return;
      }

      // -- in online or UI-lite mode, confirm a change of a category 48 property first
      if( ( MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsUILite() )
          && WizardUtil.isViewChangingPropertyWithCategory( currData, viewData, 48 ) )
      {
         String msg = LangStringResources.getString( "SiteView.LoseSiteDirDataWarning" );

         // Adds a further warning only when the device list server supports a data refresh for
         // this site.
         if( DeviceListServer.instance().supportsDataRefresh( site ) )
         {
            msg += "\n\n" + LangStringResources.getString( "network.also" ) + "\n\n"
                   + LangStringResources.getString( "network.loggedInCompNameModified" );
         }

         int result = WizardUtil.displayConfirmBox( null, msg, LangStringResources.getString( "SiteView.Confirm" ) );

         // Cancel or closing the box aborts the save; any other answer continues.
         if( ( result == JOptionPane.CANCEL_OPTION ) || ( result == JOptionPane.CLOSED_OPTION ) )
         {
            setSaveGood( false );
            return;
         }
      }

      // -- if MVE is enabled..validate
      MVEData veData = null;
      if( FrameworkProperties.useMVE )
      {
         veData = MVEUtil.performValidationOnSiteObject();
         if( veData != null )
         {
            // -- if user clicks cancel on the Validation Panel, veData is cancelled
            if( veData.wasCanceled() )
            {
               setSaveGood( false );
               return;
            }
         }
      }

      // -- if view data contains host device attr, then manage it
      try
      {
         // This call removes the host device property from viewData, so the write below never
         // carries it.
         boolean siteDestroyed = manageHostDeviceAttr( viewData, veData );
         if( siteDestroyed )
         {
            // -- site was renamed..nothing more to do
            String errMsg = LangStringResources.getString( "SiteView.NewSSwarning" );
            WizardUtil.displayMessageBox( null, errMsg );
            return;
         }
      }
      catch( RemoteException re )
      {
         JOptionPane.showMessageDialog( this, re.getMessage() );
         setSaveGood( false );
         return;
      }

      // -- send the data to the server to be written
      try
      {
         ItemMonitoringAndCommandingWS.writePropertyMultiple( viewData, site, classId, classVersion, veData );
         // If we are in config mode, let the Navigation Frame know that the node status has changed
         if( MetasysProperties.serviceModeIsConfig() )
         {
            fireComponentChangedEvent( new NavNodeStatusChangedEvent( site ) );
         }

      }
      catch( ServerException se )
      {
         JOptionPane.showMessageDialog( this, se.getLocalizedErrorMessage() );
         setSaveGood( false );
      }
      catch( RemoteException re )
      {
         logger.error( "Remote call Failed", re );
         JOptionPane.showMessageDialog( this, re.getMessage() );
         setSaveGood( false );
      }
   }

   /**
    * Manages the view data's host device attribute if applicable. This method removes the
    * host device prop from the view data before it is written.
    * <ul>
    * <li>If the host device prop does not exist in the view data, or if the user did not
    * change the site name, then nothing is performed and <code>false</code> is returned.
    * <li>In config mode, the new site reference is written to the site and the hardware tree
    * is refreshed; <code>true</code> is returned.
    * <li>Otherwise the LSS built from the new site name is written to every device of the
    * site, the default device last; <code>true</code> is returned.
    * </ul>
    *
    * This method assumes that the <tt>viewData</tt> object is non-null and valid.
    *
    * @param viewData
    *           the view data that user wants to write
    * @param veData
    *           validation data
    * @return <code>true</code> if a host device property existed in the <tt>viewData</tt>
    *         <b>AND</b> the user changed the site name in the <tt>viewData</tt>.
    * @throws RemoteException
    *            server error occurred
    */
   private boolean manageHostDeviceAttr( View viewData, MVEData veData )
      throws RemoteException
   {
      // -- if view data doesn't have value for host device name, then ignore
      Property oldHostDeviceProp = WizardUtil.removePropertyFromView( 65533, viewData );
      if( oldHostDeviceProp == null )
      {
         return false;
      }

      String oldSite = getReference();
      String oldHostDeviceFullRef = WizardUtil.getHostDeviceFullRef( oldSite );
      String newSite = getSelectedDictEntry( oldHostDeviceProp );
      // Builds the new host device reference as "name:name". For example, newSite "SITE2" gives
      // "SITE2:SITE2", which is then compared with the old full reference.
      String newHostDeviceFullRef = newSite + ":" + newSite;

      // -- get the site's general object identifier
      String siteGOI = WizardUtil.getHostSiteIdentifier( oldSite ) + ":" + newSite;

      // -- get old host device name (e.g. "231")
      String oldHostDeviceName = WizardUtil.getHostNameOfDevice( oldHostDeviceFullRef );

      // -- if site is not being renamed, then return w/ nothing being done
      if( newHostDeviceFullRef.equals( oldHostDeviceFullRef ) )
      {
         return false;
      }

      // -- in config mode, writing the new site reference is all that is needed
      if( MetasysProperties.serviceModeIsConfig() )
      {
         Data hostSiteData = new Data();
         String newRef = WizardUtil.buildSiteFullRef( newSite );
         hostSiteData.setString( newRef );
         View newView = WizardUtil.createViewForWrite( hostSiteData, new Integer( 32527 ) );
         ItemMonitoringAndCommandingWS.writePropertyMultiple( newView, oldSite, 286, null,
                                                              null );
         // The reference is updated only after the write succeeds, so a RemoteException leaves the
         // view pointing at the old site.
         setReference( newRef );

         // -- force NavTree to refresh so that the Hardware Node is renamed correctly
         NavTreeView hardwareNode = WizardUtil.getHardwareTree( MetasysComponentDirector.getNavFrame() );
         if( hardwareNode != null )
         {
            hardwareNode.refresh();
         }
         return true;
      }

      Data lssData = null;
      try
      {
         lssData = WizardUtil.buildLSS( siteGOI );

      }
      catch( Exception e ) // -- catch 'em all
      {
         // -- if cannot build lss using the site's goi, then alert user and return
         logger.error( "Failed to construct LSS", e );
         WizardUtil.displayErrorBox( null, LangStringResources.getString( "SiteView.FailReadLSS" ) );
         return false;
      }

      // Failures are collected rather than thrown, so every device gets a write attempt and all
      // failures are reported together.
      List<String> failedDevices = new ArrayList<String>();
      Iterator<String> it = getDeviceList().iterator();
      while( it.hasNext() )
      {
         // -- skip default device
         String devFullRef = oldHostDeviceName + ":" + it.next();
         if( devFullRef.equals( oldHostDeviceFullRef ) )
         {
            continue;
         }
         try
         {
            // -- write the new LSS to each device
            writeLSS( lssData, devFullRef, veData );
         }
         catch( RemoteException re )
         {
            failedDevices.add( devFullRef );
         }
      }

      // -- write to default device, but save this for last
      try
      {
         writeLSS( lssData, oldHostDeviceFullRef, veData );
      }
      catch( RemoteException re )
      {
         failedDevices.add( oldHostDeviceFullRef );
      }

      if( !failedDevices.isEmpty() )
      {
         StringBuilder sb = new StringBuilder();
         for( String device : failedDevices )
         {
            sb.append( "\n" + LangStringResources.getString( "SiteView.FailWriteLSS" ) + ": " + device );
         }
         // Thrown after all attempts, so devices that succeeded already hold the new LSS.
         throw new RemoteException( sb.toString() );
      }

      // -- return true b/c site is being renamed
      return true;
   }

   private void writeLSS( Data lssData, String device, MVEData veData )
      throws RemoteException
   {
      // -- get a view using the lss data...which will be written to the given device
      View newView = WizardUtil.createViewForWrite( lssData, Integer.valueOf( 32557 ) );
      ItemMonitoringAndCommandingWS.writePropertyMultiple( newView, device,
                                                           0, null, veData );
   }

   /**
    * Looks up the dictionary entry of the currently selected enum value of the given
    * property. For this property the entry is the host device name.
    * 
    * @param oldHostDeviceProp
    * @return the string from the dict specified by the enum property that is currently
    *         selected
    */

   private String getSelectedDictEntry( Property oldHostDeviceProp )
   {
      // The enum's current content is the key looked up in the property's dictionary, and the
      // entry found there is the host device name.
      String selectedEnum = oldHostDeviceProp.getData().getEnum().getContent();
      return oldHostDeviceProp.getData().getUniqueProp().getEnumProp().getDictionary()
            .getDictionaryItem( selectedEnum );
   }

}
