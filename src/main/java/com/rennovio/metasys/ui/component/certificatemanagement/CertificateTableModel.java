package com.rennovio.metasys.ui.component.certificatemanagement;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all table models that are based on certificate objects
 */
public class CertificateTableModel extends CertificateManagementTableModel
{

    /**
     * constructor 
     *  
     * @param certificateManagementCertificatesPanel - the parent panel
     * @param tableType - the type of the table
     * @param columnCount - the number of columns
     */
    public CertificateTableModel(CertificateManagementPanel certificateManagementCertificatesPanel, int tableType, int columnCount) 
    {
        super(certificateManagementCertificatesPanel, tableType, columnCount);
    }

    /**
     * returns the certificate object at the given row index
     * 
     * @param row - the row index
     * @return the certificate at the row
     */
    protected SSLCertificate getCertificate(int row)
    {
        // The cast assumes every item in this model is an SSLCertificate.
        return (SSLCertificate)getItem(row);
    }

    /**
     * returns an arraylist of all the certificate objects configured in this panel
     * 
     * @return the list of certificates
     */
    protected List<SSLCertificate> getAllCertificates()
    {
    	// collect the certificate of every row
    	List<SSLCertificate> certList = new ArrayList<SSLCertificate>();
    	// Rows are collected in table order, one certificate per row.
    	for (int count = 0; count < getRowCount(); count++)
    	{
            SSLCertificate sslCertificate = getCertificate(count);
            certList.add(sslCertificate);
    	}
    	
        return certList;
    }
}
