package com.rennovio.framework.util.print;

import org.apache.batik.transcoder.print.PrintTranscoder;

/**
 * Prints SVG documents: Batik's print transcoder (transcode the documents, then print them, with
 * the page and printer dialogs, scaling and orientation set by transcoding hints).
 */
public class SVGPrinter extends PrintTranscoder {
}
