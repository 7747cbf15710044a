/*
 * Reads an XML stream into a flat map of string settings. It walks every "data" element under the
 * root, keeps only element children with a small set of known names, and stores each one's first
 * child value under a fixed key. Some keys are renamed on the way: detail becomes details, imgcode
 * becomes imageversioncode, imgurl becomes imageurl. If several data elements carry the same
 * child, the later one overwrites the earlier in the map.
 */
package teldenex.appstore.util;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseXmlService {

    public  HashMap<String, String> parseXml(InputStream inStream)
            throws Exception {

    	// Names missing from the input are absent from the map, not mapped to null or an empty
    	// string.
    	HashMap<String, String> hashMap = new HashMap<String, String>();

        //创建XML解析对象
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //禁止 DOCTYPE 与外部实体，解析器不支持该特性时忽略
        try {
            // Where the parser supports this feature, a document with a DOCTYPE makes parse throw.
            // Where it does not, the exception is swallowed and parsing goes on with only the
            // setting below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
        }
        factory.setExpandEntityReferences(false);

        //创建解析器
        DocumentBuilder builder = factory.newDocumentBuilder();

        // Parse and I/O errors are not caught here; they propagate to the caller through the
        // throws clause.
        Document document = builder.parse(inStream);

        //获取标记名为“data”的所有节点
        Element rootNode = document.getDocumentElement();
        // getElementsByTagName searches all descendants, so "data" elements nested at any depth
        // are included, in document order.
        NodeList nodeList = rootNode.getElementsByTagName("data");

        for (int i = 0; i < nodeList.getLength(); i++) {
            Element ele = (Element) nodeList.item(i);
            //获得data中的所有子节点
            NodeList childrenNodes = ele.getChildNodes();
            for (int j = 0; j < childrenNodes.getLength(); j++) {
                //遍历data中的每一个子节点
                Node node = childrenNodes.item(j);
                // Whitespace text and other non-element children are skipped.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childNode = (Element) node;
                    // Only the first child node's value is taken. An empty element has no first
                    // child, so the NullPointerException is swallowed and the key is left unset.
                    if ("versioncode".equals(childNode.getNodeName())) {
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("versioncode",
                                childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    } else if ("mxversioncode".equals(childNode.getNodeName())) {
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("mxversioncode",
                                childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    } else if ("remote_ip".equals(childNode.getNodeName())) {
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("remote_ip",
                                childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    } else if ("name".equals(childNode.getNodeName())) {
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("name",
                                 childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    } else if ("url".equals(childNode.getNodeName())) {
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("url", childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    } else if ("detail".equals(childNode.getNodeName())) {
                    	// Stored under "details", not under the element name.
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("details",childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    } else if ("imgcode".equals(childNode.getNodeName())) {
                    	// imgcode and imgurl are stored under the keys imageversioncode and
                    	// imageurl.
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("imageversioncode",childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    }else if ("imgurl".equals(childNode.getNodeName())) {
                    	try {
                 		    //获取子节点的值
                    		hashMap.put("imageurl", childNode.getFirstChild().getNodeValue());
                    	}catch(Exception e) {
                    		
                    	}
                    }
                }
            }
        }
        // An input with no "data" elements yields an empty map.
        return hashMap;
    }
}
