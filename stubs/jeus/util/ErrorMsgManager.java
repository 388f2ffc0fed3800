/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the texts of message catalogues. A catalogue class has, for each message, a public static
 * int field for its id and a String field of the same name ending in _MSG for its text.
 */
public class ErrorMsgManager {

    private static final Map<Integer, String> messages = new ConcurrentHashMap<Integer, String>();
    private static int nextId = 1;

    /**
     * Gives each message id field of the catalogue a distinct id and keeps its text.
     */
    public static synchronized void init(Class<?> catalogue) {
        for (Field field : catalogue.getFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != int.class || !Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                String text = (String) catalogue.getField(field.getName() + "_MSG").get(null);
                int id = nextId++;
                field.setInt(null, id);
                messages.put(id, text);
            } catch (ReflectiveOperationException noText) {
                // not a message id
            }
        }
    }

    /**
     * @return the text of the message with the arguments filled in
     */
    public static String getLocalizedString(int messageId, Object... args) {
        String text = messages.get(messageId);
        if (text == null) {
            return "message " + messageId;
        }
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
