/*
 * Reads the bundled data/Church.xml asset and turns each church element directly under the
 * resources root into a Church built from the text of its city, address and schedule children.
 * getChurches opens, parses and queries the asset again on every call and keeps no state between
 * calls.
 */
package br.pelbelix.guiadodiscipulo.utils;

import android.content.Context;

import br.pelbelix.guiadodiscipulo.models.Church;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ChurchManager {

    public static ArrayList<Church> getChurches(Context context) {
        ArrayList<Church> churches = new ArrayList<>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();

        // try-with-resources closes the asset stream even when parsing or a query fails partway.
        try (InputStream inputStream = context.getAssets().open("data/Church.xml")) {
            DocumentBuilder builder = dbf.newDocumentBuilder();

            Document doc = builder.parse(inputStream);

            XPathExpression expression = xPath.compile("/resources/church");
            NodeList nodeList = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

            // The null check ends the loop if the evaluation gave no node list, and an empty list
            // skips it.
            for(int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
                Node card = nodeList.item(i);

                // Each query is relative to the current church node. A church without one of these
                // children yields a null node, and the getTextContent call below then throws an
                // exception that is not among those caught.
                Node location = (Node) xPath.compile("./city").evaluate(card, XPathConstants.NODE);
                Node address = (Node) xPath.compile("./address").evaluate(card, XPathConstants.NODE);
                Node schedule = (Node) xPath.compile("./schedule").evaluate(card, XPathConstants.NODE);

                Church church = new Church(location.getTextContent(), address.getTextContent(), schedule.getTextContent());
                churches.add(church);
            }

        } catch (XPathExpressionException | SAXException | ParserConfigurationException | IOException e) {
            // Parse, query and read failures are only printed, and the churches gathered before
            // the failure are still returned, so a broken asset gives a partial or empty list
            // instead of an error.
            e.printStackTrace();
        }

        return churches;
    }
}
