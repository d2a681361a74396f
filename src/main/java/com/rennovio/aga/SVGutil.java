/*
 * Decodes a base64 SVG payload into a Batik SVG document, and queues reads of bound references on
 * VectorRunner work queues. precache reads each jci:precache element and registers each ref not
 * yet in the listener's bound-reference map. It groups those refs by host device into
 * PriorityPollList entries, then queues one job on workerThread that reads each device on its own
 * thread while aicthread is paused. readAll queues a job that runs a prioritized read for every
 * list in brs.device_list and then empties that map. Both methods call pauseableNotify after push
 * so the runner wakes up for the new job.
 */
package com.rennovio.aga;

import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.ParsedURLData;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.encoding.soapenc.Base64;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

public class SVGutil {

    private static final Logger logger = LogManager.getLogger(SVGutil.class);

    /**
     * The text is base64-decoded, passed through Batik's gzip check so compressed payloads are
     * also accepted, and read as UTF-8. A failure inside the try is logged and null is returned,
     * so callers must expect null.
     */
    public static SVGDocument getSVGDoc(String encrypted_content_base64)
    {
        SVGDocument doc = null;

        // Parse the SVG XML.
        byte[] buf = Base64.decode(encrypted_content_base64);

        ByteArrayInputStream bais = new ByteArrayInputStream(buf);

        try {

            // The SAX parser class comes from Batik's resource descriptor, so the factory uses the
            // parser configured for Batik.
            String pURI = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory svgdf = new SAXSVGDocumentFactory(pURI);
            doc = svgdf.createSVGDocument("http://www.w3.org/2000/svg",
                    new InputStreamReader(ParsedURLData.checkGZIP(bais), "UTF-8"));
        }
        catch (Exception e) {
            logger.error("AGA IO Exception while reading SVG file");
            logger.error(e);
        }
        return doc;
    }

    /**
     * The job is pushed on the normal queue, so it runs only while i_workerThread is not paused;
     * otherwise it waits there until the runner is resumed and notified.
     */
    public static void readAll( final VectorRunner i_workerThread, final BoundReferences brs)
    {

        final Runnable run = new Runnable() {

            public void run() {

                Collection command_list = brs.device_list.values();
                for( Iterator it =    command_list.iterator(); it.hasNext(); )
                {
                    PriorityPollList ppl = (PriorityPollList)it.next();
                    brs.DoPrioritizedRead( ppl );
                }
                // The map is read and emptied when the job runs, not when it is queued, so each
                // run consumes whatever lists are present at that moment.
                brs.device_list.clear();
            }
        };

        i_workerThread.push( run, false );
        i_workerThread.pauseableNotify();

    }

    /**
     * Each jci:precache element is handled separately and yields its own queued job. Its first
     * child's text is a list of "device.input" refs separated by ';' or ','.
     */
    public static void precache( SVGDocument doc, final VectorRunner aicthread,final VectorRunner workerThread, final BoundReferences brs, IAGACPMListener abcpml )
    {
        NodeList nodelist = doc.getElementsByTagName("jci:precache");
        if (nodelist != null) {
            AGALogger.println("precache detected");
            int len = nodelist.getLength();
            for (int idx = 0; idx < len; idx++) {
                Node each_precache_node = nodelist.item(idx);
                String the_refs_to_precache = each_precache_node.getFirstChild().getNodeValue();

                // Example: "AHU1.3; AHU1.7,VAV2.1" gives three entries, which are trimmed below. A
                // null node value gives an empty array, so the job still pauses and resumes
                // aicthread but reads nothing.
                String[] bref_array = (the_refs_to_precache != null ? the_refs_to_precache.split("[;,]") : new String[] {}); //split by semicolon or comma

                final HashMap device_list = new HashMap();

                for (int bref_array_index = 0; bref_array_index < bref_array.length; bref_array_index++) {
                    String bracket_name = bref_array[bref_array_index];
                    bracket_name = bracket_name.trim();
                    String device_name = "";
                    int input_name = -1;
                    // lastIndexOf lets device names contain periods: "Site.AHU1.3" gives device
                    // "Site.AHU1" and input 3. "AHU1.x" logs an error and leaves input_name at -1,
                    // and a ref with no period is never parsed.
                    int period_bref_idx = bracket_name.lastIndexOf(".");
                    if (period_bref_idx != -1) {
                        try {
                            device_name = bracket_name.substring(0, period_bref_idx);
                            input_name = Integer.parseInt(bracket_name.substring(period_bref_idx + 1));
                        }
                        catch (NumberFormatException nfe) {
                            logger.error("Ignoring bad precache ref: " + bracket_name);
                        }
                    }

                    // A ref is kept only with a numeric suffix other than -1 and a non-empty
                    // device part, so ".5" and "AHU.-1" are both dropped.
                    if (input_name != -1) {
                        if (device_name.length() != 0) {
                            // A ref already in the listener's map is skipped entirely, neither
                            // recreated nor read again. A duplicate within the same list is
                            // skipped once its first copy has been put.
                            if (!abcpml.getBoundRefs().containsKey(bracket_name)) {
                                BoundReference the_bref = new BoundReference(device_name, input_name);
                                abcpml.getBoundRefs().put(bracket_name, the_bref);

                                // Grouping uses the value returned by
                                // WizardUtil.getHostDeviceFullRef rather than the parsed device
                                // name, so refs whose names map to the same value share one
                                // PriorityPollList.
                                device_name = WizardUtil.getHostDeviceFullRef(device_name);
                                if (device_list.containsKey(device_name) == false)
                                {
                                    PriorityPollList ppl = new PriorityPollList(device_name);
                                    ppl.refs.put(bracket_name,bracket_name);
                                    device_list.put( device_name,  ppl );
                                }
                                else
                                {
                                    PriorityPollList ppl = (PriorityPollList) device_list.get(device_name);
                                    if ( ppl.refs.containsKey(bracket_name) == false )
                                    {
                                        ppl.refs.put(bracket_name,bracket_name);
                                    }
                                }

                            }
                        }
                    }
                }//end for

                // This iterator is consumed later on workerThread's thread; this method no longer
                // touches device_list after creating it.
                final Iterator devl_it = device_list.values().iterator();
                // We have a list of our devices, we now have to spawn a worker thread for each one.  We need to make sure we do not continue on until we have heard back
                aicthread.setPause(true);
                // Pausing aicthread first stops its normal queue until this job resumes it;
                // priority jobs on aicthread still run.
                workerThread.push( new Runnable() {

                    public void run() {
                        final HashMap running_worker_threads = new HashMap();
                        while (devl_it.hasNext()) {
                            final PriorityPollList ppl = (PriorityPollList) devl_it.next();
                            // Each device gets its own thread, so the DoRead calls run
                            // concurrently; they are recorded by device so the loop below can wait
                            // for all of them.
                            Thread refresh_thread = new Thread (
                                    new Runnable() {
                                        public void run() {
                                            brs.DoRead(ppl);
                                        }
                                    }
                            );
                            refresh_thread.start();
                            running_worker_threads.put(ppl.device, refresh_thread);
                        }

                        // Each join waits up to 10 seconds in turn, so three slow devices can hold
                        // aicthread paused for up to about 30 seconds. A thread still running
                        // after its timeout keeps running.
                        for( Iterator it=running_worker_threads.values().iterator();it.hasNext();)
                        {
                            Thread t = (Thread)it.next();
                            try{
                                t.join(10000);
                            }
                            catch(InterruptedException e)
                            {
                                // On interruption the job returns before the two lines below, so
                                // aicthread stays paused.
                                return;
                            }
                            catch(Exception e){}
                        }

                        // Resuming and then notifying lets aicthread run the normal jobs that
                        // queued up during the read.
                        aicthread.setPause(false);
                        aicthread.pauseableNotify();
                    }
                }, false );
                // The notify is skipped while workerThread is paused; the job then waits in its
                // queue.
                workerThread.pauseableNotify(); // trigger the work to be doen!
            } //end for
        }
    }
}
