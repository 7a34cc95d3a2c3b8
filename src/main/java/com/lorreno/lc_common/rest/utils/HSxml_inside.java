package com.lorreno.lc_common.rest.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Maps the public fields of a plain object to XML elements of the same name and back, e.g. a
 * field "Resource" with value "x" is "&lt;Resource&gt;x&lt;/Resource&gt;". Strings, numbers and
 * booleans are element text; any other field type is a nested element list.
 */
public class HSxml_inside {

    /**
     * Elements only, without a root element or XML declaration. Null fields are left out.
     */
    public String toXml(Object obj) {
        StringBuilder xml = new StringBuilder();
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                continue;
            }
            if (value == null) {
                continue;
            }
            xml.append('<').append(field.getName()).append('>');
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                xml.append(escape(String.valueOf(value)));
            } else {
                xml.append(toXml(value));
            }
            xml.append("</").append(field.getName()).append('>');
        }
        return xml.toString();
    }

    /**
     * Builds a clazz instance with its no-arg constructor and fills each public, non-final field
     * from the first element of its name found in xml. Fields without an element keep their
     * default. Returns null when the instance cannot be made or a value does not parse.
     */
    public <T> T fromXml(String xml, Class<T> clazz) {
        try {
            T obj = clazz.newInstance();
            for (Field field : clazz.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                String name = field.getName();
                String text = Utils_inside.getSubString(xml, "<" + name + ">", "</" + name + ">");
                if (text == null) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(obj, unescape(text));
                } else if (type == int.class || type == Integer.class) {
                    field.set(obj, Integer.parseInt(text.trim()));
                } else if (type == long.class || type == Long.class) {
                    field.set(obj, Long.parseLong(text.trim()));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(obj, Boolean.parseBoolean(text.trim()));
                } else {
                    field.set(obj, fromXml(text, type));
                }
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
