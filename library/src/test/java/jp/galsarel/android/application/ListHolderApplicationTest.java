package jp.galsarel.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = ListHolderApplicationTest.LettersApplication.class)
public class ListHolderApplicationTest
{
    public static class LettersApplication extends ListHolderApplication<String>
    {
        @Override
        protected void initialize()
        {
            setList(Arrays.asList("a", "b", "c"));
        }
    }

    @Test
    public void previousAndNextFollowTheListAndStopAtItsEnds()
    {
        LettersApplication app = (LettersApplication)RuntimeEnvironment.getApplication();
        assertEquals("b", app.next("a"));
        assertEquals("b", app.previous("c"));
        assertNull(app.previous("a"));
        assertNull(app.next("c"));
        assertNull(app.next("x"));
        assertNull(app.previous("x"));
    }
}
