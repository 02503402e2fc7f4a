/*
 * Tries to load one tileset image from several relative and absolute paths, printing each failure
 * and each loaded width, then constructs a MapFileReader for a map name. Only that construction
 * can fail the test; the image loading results are only printed.
 */
package view;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;

import junit.framework.TestCase;

import org.xml.sax.SAXException;

public class MapFileReaderTEST extends TestCase {
	public void testConstruction(){
		System.out.println("Starting");
		Image tseta = null;
		// Each IOException is caught and printed, leaving that image null, so a missing file never
		// stops the test.
		try {
			tseta = ImageIO.read(new File("indoor.png"));
		} catch (IOException e1) {
			System.out.println("tseta fails IO");
		}
		Image tset = null;
		try {
			tset = ImageIO.read(new File("test maps/indoor.png"));
		} catch (IOException e1) {
			System.out.println("tset fails IO");
		}
		Image tsetb = null;
		try {
			tsetb = ImageIO.read(new File("E:/SE 456/swords/test maps/indoor.png"));
		} catch (IOException e1) {
			System.out.println("tsetb fails IO");
		}
		Image tsetc = null;
		try {
			tsetc = ImageIO.read(new File("E:\\SE 456\\swords\\test maps\\indoor.png"));
		} catch (IOException e1) {
			System.out.println("tsetc fails IO");
		}
		
		if(tseta == null){
			System.out.println("tseta null");
		}else{
			System.out.println(tseta.getWidth(null));
		}
		
		if(tset == null){
			System.out.println("tset null");
		}else{
			System.out.println(tset.getWidth(null));
		}
		
		if(tsetb == null){
			System.out.println("tsetb null");
		}else{
			System.out.println(tsetb.getWidth(null));
		}
		
		if(tsetc == null){
			System.out.println("tsetc null");
		}else{
			System.out.println(tsetc.getWidth(null));
		}
		
		
		// Each of the three checked exceptions prints its stack trace and fails the test. An
		// unchecked exception propagates and errors the test.
		try {

			new MapFileReader("newtest");
		} catch (SAXException e) {
			e.printStackTrace();
			fail();
		} catch (IOException e) {
			e.printStackTrace();
			fail();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			fail();
		}
	}
	
}
