/*
 * Parses an update description in XML into a flat map of strings. Where the platform allows it,
 * the parser refuses DOCTYPE declarations; it then walks every data element under the root and
 * copies the text of known child elements into the map. Three keys are renamed on the way: detail
 * becomes details, imgcode becomes imageversioncode and imgurl becomes imageurl. A key whose
 * element never appears is simply absent, so callers must expect null from get. When there are
 * several data elements, a later one overwrites any key an earlier one set.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateInfoParser {
    public HashMap<String,String> parseVersionInfo(InputStream is) throws IOException,
            ParserConfigurationException, SAXException {
        HashMap<String,String> hashMap = new HashMap<String,String>();
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        try {
            // With this feature on, a document that contains a DOCTYPE makes parse throw
            // SAXException. If the factory rejects the feature, parsing goes on with its defaults.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support this feature
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(is);
        Element rootElement = doc.getDocumentElement();
        // getElementsByTagName searches all descendants in document order, not just direct
        // children, so nested data elements are visited too.
        NodeList items = rootElement.getElementsByTagName("data");
        for (int i = 0; i < items.getLength(); i++) {
            // The cast cannot fail, because the list holds only elements.
            Element personElement = (Element) items.item(i);
            NodeList childsNodes = personElement.getChildNodes();
            for (int j = 0; j < childsNodes.getLength(); j++) {
                Node node = childsNodes.item(j);
                // Text, comment and whitespace nodes between the child elements are skipped here.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childNode = (Element) node;
                    if ("versioncode".equals(childNode.getNodeName())) {
                        try {
                            // Only the first child's value is read. An empty element has no child,
                            // so the NullPointerException is swallowed and the key stays unset;
                            // the same pattern repeats for each name below.
                            String temp = childNode.getFirstChild().getNodeValue();
                            hashMap.put("versioncode", temp);
                        }catch (Exception e){}
                    }else if("mxversioncode".equals(childNode.getNodeName())){
                        try {
                            String temp = childNode.getFirstChild().getNodeValue();
                            hashMap.put("mxversioncode", temp);
                        }catch (Exception e){}
                    }else if ("remote_ip".equals(childNode.getNodeName())) {
                        try {
                            String temp = childNode.getFirstChild().getNodeValue();
                            hashMap.put("remote_ip", temp);
                        }catch (Exception e){}
                    }else if ("name".equals(childNode.getNodeName())) {
                        try {
                            String temp = childNode.getFirstChild().getNodeValue();
                            hashMap.put("name", temp);
                        }catch (Exception e){}
                    }else if ("url".equals(childNode.getNodeName())) {
                        try {
                            String temp = childNode.getFirstChild().getNodeValue();
                            hashMap.put("url", temp);
                        }catch (Exception e){}
                    }else if("detail".equals(childNode.getNodeName())){
                        try{
                            String temp=childNode.getFirstChild().getNodeValue();
                            // The map key differs from the tag name here, as it also does for
                            // imgcode and imgurl below.
                            hashMap.put("details", temp);
                        }catch (Exception e){}
                    }
                    else if("imgcode".equals(childNode.getNodeName())){
                        try{
                            String temp=childNode.getFirstChild().getNodeValue();
                            hashMap.put("imageversioncode", temp);
                        }catch (Exception e){}
                    }
                    else if("imgurl".equals(childNode.getNodeName())){
                        try{
                            String temp=childNode.getFirstChild().getNodeValue();
                            hashMap.put("imageurl", temp);
                        }catch (Exception e){}
                    }

                }
            }
        }
        return hashMap;
    }
}
