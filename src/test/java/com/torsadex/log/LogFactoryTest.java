package com.torsadex.log;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogFactoryTest {
    @Test
    public void formatJoinsObjectsAndLabelsClasses() {
        assertEquals("", LogFactory.Log.format());
        assertEquals("", LogFactory.Log.format((Object[]) null));
        assertEquals("<null>", LogFactory.Log.format((Object) null));
        assertEquals("7", LogFactory.Log.format(7));
        assertEquals("a\n<null>\n3", LogFactory.Log.format("a", null, 3));
        assertEquals("String: x\ny", LogFactory.Log.format(String.class, "x", "y"));
        Object anonymous = new Object() {
        };
        assertEquals(anonymous.getClass().getName() + ": z", LogFactory.Log.format(anonymous.getClass(), "z"));
    }

    @Test
    public void formatWritesTheCauseChain() {
        IllegalStateException error = new IllegalStateException("outer", new IOException("inner"));
        String text = LogFactory.Log.format("failed", error);
        assertTrue(text, text.startsWith("failed\njava.lang.IllegalStateException: outer\n  "));
        assertTrue(text, text.contains("caused by:\njava.io.IOException: inner\n  "));
        assertTrue(text, text.contains("LogFactoryTest.formatWritesTheCauseChain"));
    }
}
