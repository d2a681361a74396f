package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedEvent;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.event.TerminateSessionEvent;
import com.rennovio.framework.util.LogoutUtil;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The session time-out, behind the licence notice: after an online login the session manager
 * starts with the user's idle minutes from the user's details (the stand-in's operator: 30); the manager's periodic check lets a
 * session idle for less be, and ends one idle for longer through the logout button, which hands
 * the termination, with its text and reason, to the listener the component factory gave it (the
 * program's component director, which then logs out). The idle time is set on the manager's clock
 * and its check run at once, in place of waiting for its timer.
 */
public class SessionTimeOutTest {

    private HttpServer server;

    private final List<TerminateSessionEvent> terminations = new ArrayList<TerminateSessionEvent>();

    @After
    public void stop() {
        // The manager's state is static, so it is stopped here; otherwise its timer would run on
        // into the next test.
        SessionManager.stop();
        server.stop(0);
    }

    @Test
    public void aSessionIdleLongerThanTheUsersMinutesEnds() throws Exception {
        // This replaces the factory's listener, the program's director, so a termination is only
        // recorded here and nothing logs out.
        MetasysComponentFactory.instance().setComponentChangedListener(new ComponentChangedListener() {
            public void componentChanged(ComponentChangedEvent e) {
                if (e.getTriggerEvent() instanceof TerminateSessionEvent) {
                    terminations.add((TerminateSessionEvent) e.getTriggerEvent());
                }
            }
        });
        server = StandInLogin.logIn("online");
        // as the login's security thread does in online mode, with the user's details
        SessionManager.start(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        assertNotNull(field("sessionTimer"));
        // The user's 30 minutes, held in milliseconds: 30 × 60 × 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000L, field("userTimeoutMillis"));

        // 29 minutes is under the user's 30, so the check must leave the session and its timer
        // alone.
        idleMinutes(29);
        check();
        assertTrue(terminations.isEmpty());
        assertNotNull(field("sessionTimer"));

        // 31 minutes is past the user's 30, so this check must end the session exactly once.
        idleMinutes(31);
        check();
        assertEquals(1, terminations.size());
        assertEquals(LangStringResources.getString("sessionTimedOut"), terminations.get(0).getTerminationText());
        assertEquals(LogoutUtil.ATSTR_SECURITY_USER_INACTIVITY_LOGOUT, terminations.get(0).getReasonCode());
        // the manager stopped: no second termination
        assertNull(field("sessionTimer"));
    }

    private static void idleMinutes(int minutes) throws Exception {
        Field f = SessionManager.class.getDeclaredField("lastActivityTimeMillis");
        f.setAccessible(true);
        // The 1000L keeps the product a long. For example, 31 minutes puts the last activity
        // 1,860,000 ms before now.
        f.set(null, System.currentTimeMillis() - minutes * 60 * 1000L);
    }

    /** The check the manager's timer makes, then the event thread's work it hands on. */
    private static void check() throws Exception {
        Method m = SessionManager.class.getDeclaredMethod("checkTimeOut");
        m.setAccessible(true);
        m.invoke(null);
        // An empty task queued behind whatever checkTimeOut posted. When it returns, the event
        // thread has already run that work.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    private static Object field(String name) throws Exception {
        Field f = SessionManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
