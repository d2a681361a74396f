package com.rennovio.metasys.ui.component.site;

import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Vector;

public class SiteViewModel extends MetasysGOVModel
{
   /**
    * Collects the ids of the modified properties in the basic and advanced tables and
    * prunes the view data to them.
    */
   public Object getModifiedData()
   {
      // Column 2 of each table row is expected to hold the value. Rows whose column 2 is not a
      // DataType are skipped.
      Vector modifiedIds = new Vector();

      // Ids are gathered from the basic table first, then from the advanced table, and only for
      // values flagged as modified.
      for( int i = 0; i < basicTableData.size(); i++ )
      {
         Vector currRow = (Vector)basicTableData.get( i );
         if( ( currRow.get( 2 ) instanceof DataType ) && ( (DataType)currRow.get( 2 ) ).isModified() )
         {
            modifiedIds.add( dataTypeUUIDToPropertyMap.get( ( (DataType)currRow.get( 2 ) ).getUUID() ).getId() );
         }
      }
      
      for( int i = 0; i < advancedTableData.size(); i++ )
      {
         Vector currRow = (Vector)advancedTableData.get( i );
         if( ( currRow.get( 2 ) instanceof DataType ) && ( (DataType)currRow.get( 2 ) ).isModified() )
         {
            modifiedIds.add( dataTypeUUIDToPropertyMap.get( ( (DataType)currRow.get( 2 ) ).getUUID() ).getId() );
         }
      }
      

      // A null return tells SiteView.save that nothing changed, and it then writes nothing.
      if( modifiedIds.size() == 0 )
      {
         // if there are no modified props, return null - no need to write to the server
         return null;
      }
      else
      {
         return ViewPruner.pruneProperties( viewData, modifiedIds );
      }
   }
}
