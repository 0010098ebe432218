/*
 * Imports password entries from an XML file into a PasswordManager. importXml parses the file as
 * UTF-8 with external entities and external DTD loading turned off, then hands each child of the
 * root's first child to importGroup. importGroup finds or creates the category named by the
 * group's name element and passes its entrys element to importEntries. importEntries turns each
 * entry element into an EntryDetails with parseEntry, then adds it, retitling it while adding
 * fails. parseInformation supplies the entry's key/value custom fields.
 */
package de.sellatro.cry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.EntryDetails;

import lombok.SneakyThrows;

public class XmlImporter {

    public static void importXml(PasswordManager passwordManager, File xmlFile) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or DTDs from the imported file
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(xmlFile), "UTF-8")) {
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            doc = dBuilder.parse(is);
        }

        // Normalizing merges adjacent text nodes, so the later getFirstChild().getNodeValue()
        // calls read a whole text value.
        doc.getDocumentElement().normalize();

        //get all groups
        NodeList nList = doc.getDocumentElement().getFirstChild().getChildNodes();


        //loop over groups
        for (int i = 0; i < nList.getLength(); i++) {

            // Every child goes to importGroup, including whitespace text between groups. Such text
            // nodes have no children, so importGroup does nothing for them.
            Node nNode = nList.item(i);
            importGroup(nNode, passwordManager);
        }
    }

    /**
     * SneakyThrows lets the checked "No category" exception leave without a throws clause. It
     * propagates out of importXml even though it is not declared there.
     */
    @SneakyThrows
    private static void importGroup(Node nNode, PasswordManager passwordManager) {
        NodeList cList = nNode.getChildNodes();
        Category category = null;
        //loop over parts of the group
        for (int j = 0; j < cList.getLength(); j++) {

            Node cNode = cList.item(j);
            // Names are compared case-insensitively. The name element must come before entrys in a
            // group; otherwise the exception below is thrown.
            if (cNode.getNodeName().equalsIgnoreCase("name")) {
                // Requires text inside the name element, since an empty element has no first
                // child.
                String name = cNode.getFirstChild().getNodeValue();
                category = passwordManager.getCategoryByName(name);
                if (category == null) {
                    //create category if there isn't already one
                    passwordManager.addCategory(name, null, -1, false, false);
                    category = passwordManager.getCategoryByName(name);
                }
            } else if (cNode.getNodeName().equalsIgnoreCase("entrys")) {
                if (category != null) {
                    importEntries(cNode, category, passwordManager);
                } else {
                    throw new Exception("No category");
                }
            }
        }
    }

    private static void importEntries(Node cNode, Category category, PasswordManager passwordManager) {
        NodeList eList = cNode.getChildNodes();

        // Every child element becomes an entry; whitespace text between elements is skipped.
        for (int k = 0; k < eList.getLength(); k++) {
            Node eNode = eList.item(k);
            if (eNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            EntryDetails entry = parseEntry(eNode);
            entry.category = category;
            // A false result from addEntry leads to a retry with a suffixed title, and suffixes
            // accumulate: "Mail" becomes "Mail_1", then "Mail_1_2". With counter starting at 1, at
            // most 100 calls are made, and the last tried title ends in "_99".
            int counter = 1;
            while (!passwordManager.addEntry(entry, -1, false) && counter < 100) {
                entry.title += "_" + counter++;
            }
        }
    }

    /**
     * Text fields start as empty strings, so a missing or empty child element leaves "" rather
     * than null. Date fields stay unset unless parsed. Only each child's first node value is read.
     */
    private static EntryDetails parseEntry(Node nNode) {
        NodeList eList = nNode.getChildNodes();
        EntryDetails entry = new EntryDetails();
        entry.title = "";
        entry.username = "";
        entry.password = "";
        entry.url = "";
        entry.notes = "";
        //loop over parts of the entry
        for (int l = 0; l < eList.getLength(); l++) {

            Node eNode = eList.item(l);
            if (eNode.hasChildNodes()) {
                String nodeValue = eNode.getFirstChild().getNodeValue();
                if (eNode.getNodeName().equalsIgnoreCase("title")) {
                    entry.title = nodeValue;
                } else if (eNode.getNodeName().equalsIgnoreCase("username")) {
                    entry.username = nodeValue;
                } else if (eNode.getNodeName().equalsIgnoreCase("password")) {
                    entry.password = nodeValue;
                } else if (eNode.getNodeName().equalsIgnoreCase("url")) {
                    entry.url = nodeValue;
                } else if (eNode.getNodeName().equalsIgnoreCase("comment")) {
                    entry.notes = nodeValue;
                } else if (eNode.getNodeName().equalsIgnoreCase("expiry")) {
                    try {
                        // The quoted 'Z' is matched as a literal letter, not a zone, so the time
                        // is parsed in the JVM's default time zone. A value that does not parse
                        // leaves expiry unset.
                        entry.expiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(nodeValue);
                    } catch (ParseException ex) {
                        //no date
                    }
                } else if (eNode.getNodeName().equalsIgnoreCase("created")) {

                    try {
                        // The created element fills modified, and the modification element below
                        // fills accessed.
                        entry.modified = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(nodeValue);
                    } catch (ParseException ex) {
                        //no date
                    }
                } else if (eNode.getNodeName().equalsIgnoreCase("modification")) {

                    try {
                        entry.accessed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(nodeValue);
                    } catch (ParseException ex) {
                        //no date
                    }
                } else if (eNode.getNodeName().equalsIgnoreCase("information")) {
                    // A later information element replaces the fields from an earlier one.
                    entry.customFields = parseInformation(eNode);
                }
            }
        }
        return entry;
    }

    /**
     * Each child of information is one field holding key and value children. Fields without both
     * are skipped, including whitespace text nodes, which have no children. A repeated key keeps
     * its first position but takes the later value.
     */
    private static LinkedHashMap parseInformation(Node eNode) {
        String key;
        String value;
        NodeList informationList = eNode.getChildNodes();

        LinkedHashMap informationMap = new LinkedHashMap();
        //Loop over fields of information
        for (int l = 0; l < informationList.getLength(); l++) {
            // Both are reset for each field, so a key from one field can never pair with a value
            // from another.
            key = null;
            value = null;

            NodeList informationFieldNodes = informationList.item(l).getChildNodes();
            //parse single field
            for (int i = 0; i < informationFieldNodes.getLength(); i++) {
                Node informationFieldNode = informationFieldNodes.item(i);
                if (informationFieldNode.hasChildNodes()) {
                    String nodeValue = informationFieldNode.getFirstChild().getNodeValue();
                    if (informationFieldNode.getNodeName().equalsIgnoreCase("key")) {
                        key = nodeValue;
                    } else if (informationFieldNode.getNodeName().
                        equalsIgnoreCase("value")) {
                        value = nodeValue;
                    }
                }
            }
            if (key != null && value != null) {
                informationMap.put(key, value);
            }
        }
        return informationMap;
    }

}
