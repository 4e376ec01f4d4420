import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
@RunWith(RobolectricTestRunner.class)
public class BootTest {
  @Test public void name() { assertEquals("Gamera", RuntimeEnvironment.getApplication().getString(material.com.top.R.string.app_name)); }
}
