/*
 * Loads Study entries from the bundled data/Study.xml asset, where study elements are grouped
 * under part elements of the resources root and both carry numeric id attributes. getStudies
 * returns the studies of one part, looked up by id, and getAllStudies walks every part in document
 * order. Both build each Study from the part id, the study id and the study's name attribute. The
 * asset is reopened and parsed again on each call, and no state is kept.
 */
package br.pelbelix.guiadodiscipulo.utils;

import android.content.Context;

import br.pelbelix.guiadodiscipulo.models.Study;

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

public final class StudyManager {

    public static ArrayList<Study> getStudies(Context context, int part) {
        ArrayList<Study> studies = new ArrayList<>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();

        try (InputStream inputStream = context.getAssets().open("data/Study.xml")) {
            DocumentBuilder builder = dbf.newDocumentBuilder();

            Document doc = builder.parse(inputStream);

            XPathExpression expression = xPath.compile("/resources/part[@id='" + part + "']");
            // NODE yields the first matching part in document order if several share the id.
            Node nodePart = (Node) expression.evaluate(doc, XPathConstants.NODE);

            expression = xPath.compile("./study");
            NodeList nodeList = (NodeList) expression.evaluate(nodePart, XPathConstants.NODESET);

            // The null check ends the loop if the evaluation gave no node list, and an empty list
            // skips it.
            for(int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
                Node card = nodeList.item(i);

                // The part id is parsed from the part node's own attribute, not taken from the
                // argument. A missing id or name attribute, or an id that is not an integer,
                // throws an exception that is not among those caught, and it leaves this method.
                Study study = new Study(Integer.parseInt(nodePart.getAttributes().getNamedItem("id").getNodeValue()), Integer.parseInt(card.getAttributes().getNamedItem("id").getNodeValue()), card.getAttributes().getNamedItem("name").getNodeValue());
                studies.add(study);
            }

        } catch (XPathExpressionException | SAXException | ParserConfigurationException | IOException e) {
            // Failures are printed, and the studies collected so far are still returned.
            e.printStackTrace();
        }

        return studies;
    }

    public static ArrayList<Study> getAllStudies(Context context) {
        ArrayList<Study> studies = new ArrayList<>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();

        try (InputStream inputStream = context.getAssets().open("data/Study.xml")) {
            DocumentBuilder builder = dbf.newDocumentBuilder();

            Document doc = builder.parse(inputStream);

            // Every part is visited in document order, and within it every study, so the result is
            // grouped by part.
            XPathExpression expression = xPath.compile("/resources/part");
            NodeList nodeList = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

            for(int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
                Node nodePart = nodeList.item(i);

                expression = xPath.compile("./study");
                NodeList cards = (NodeList) expression.evaluate(nodePart, XPathConstants.NODESET);

                for(int j = 0; cards != null && j < cards.getLength(); j++) {
                    Node card = cards.item(j);

                    // Built the same way as in getStudies, with the same behavior on missing or
                    // non-numeric attributes.
                    Study study = new Study(Integer.parseInt(nodePart.getAttributes().getNamedItem("id").getNodeValue()), Integer.parseInt(card.getAttributes().getNamedItem("id").getNodeValue()), card.getAttributes().getNamedItem("name").getNodeValue());
                    studies.add(study);
                }
            }

        } catch (XPathExpressionException | SAXException | ParserConfigurationException | IOException e) {
            e.printStackTrace();
        }

        return studies;
    }

}
