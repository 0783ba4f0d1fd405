package com.melvivik.android.gutenberg.util;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Reads an EPUB's XML files (container.xml, the OPF package, the NCX) into their models, leniently:
 * each public field takes the node of its name, found without regard to case, '-', '_' or namespace
 * prefix (full_path = full-path, mediatype = media-type). A String field takes the element's own
 * attribute, else the nearest descendant that is an element of that name (its text) or carries that
 * attribute; a @Text field the element's text; a list the nearest descendants named as its entry type
 * (its @Root name, else its class name) or, for strings, as the field; another object the nearest
 * descendant of the field's name. A missing node leaves the field as it is.
 */
public class PSXML {

  /** The file read into a new klass, or null when it is missing or not well-formed XML. */
  public static <T> T deserialize(File file, Class<T> klass) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      Document document = builder.parse(file);
      return read(document.getDocumentElement(), klass);
    } catch (Exception e) {
      return null;
    }
  }

  private static <T> T read(Element element, Class<T> klass) throws Exception {
    T object = klass.getDeclaredConstructor().newInstance();
    for (Field field : klass.getFields()) {
      if (Modifier.isStatic(field.getModifiers())) continue;
      String name = key(field.getName());
      Class<?> type = field.getType();
      if (type == String.class) {
        String value = field.isAnnotationPresent(Text.class) ? element.getTextContent().trim() : scalar(element, name);
        if (value != null) field.set(object, value);
      } else if (List.class.isAssignableFrom(type)) {
        Class<?> entry = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        List<Object> list = new ArrayList<>();
        for (Element child : nearest(element, entry == String.class ? name : entryName(entry))) {
          list.add(entry == String.class ? child.getTextContent().trim() : read(child, entry));
        }
        if (!list.isEmpty()) field.set(object, list);
      } else if (!type.isPrimitive()) {
        List<Element> found = nearest(element, name);
        if (!found.isEmpty()) field.set(object, read(found.get(0), type));
      }
    }
    return object;
  }

  private static String entryName(Class<?> entry) {
    Root root = entry.getAnnotation(Root.class);
    return key(root != null && !root.name().isEmpty() ? root.name() : entry.getSimpleName());
  }

  private static String key(String name) {
    return name.substring(name.indexOf(':') + 1).replace("-", "").replace("_", "").toLowerCase();
  }

  private static String nodeName(Node node) {
    return key(node.getLocalName() != null ? node.getLocalName() : node.getNodeName());
  }

  private static String attribute(Element element, String name) {
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      Node attr = element.getAttributes().item(i);
      if (nodeName(attr).equals(name)) return attr.getNodeValue();
    }
    return null;
  }

  /** The element's own attribute, else the first descendant (breadth first) named so or carrying it. */
  private static String scalar(Element element, String name) {
    String own = attribute(element, name);
    if (own != null) return own;
    ArrayDeque<Element> queue = new ArrayDeque<>(children(element));
    while (!queue.isEmpty()) {
      Element next = queue.poll();
      if (nodeName(next).equals(name)) return next.getTextContent().trim();
      String value = attribute(next, name);
      if (value != null) return value;
      queue.addAll(children(next));
    }
    return null;
  }

  /** The descendants named so, in document order, without looking inside the ones found. */
  private static List<Element> nearest(Element element, String name) {
    List<Element> found = new ArrayList<>();
    for (Element child : children(element)) {
      if (nodeName(child).equals(name)) found.add(child);
      else found.addAll(nearest(child, name));
    }
    return found;
  }

  private static List<Element> children(Element element) {
    List<Element> list = new ArrayList<>();
    NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element) list.add((Element) nodes.item(i));
    }
    return list;
  }
}
