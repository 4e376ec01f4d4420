package material.com.top.service.pubg.check;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckChainTest {

    private static Check check(final List<String> ran, final String name, final boolean pass) {
        return new Check() {
            @Override
            public CheckResult check() {
                ran.add(name);
                return new CheckResult(pass, name);
            }
        };
    }

    @Test
    public void runsChecksInOrderAndStopsAtTheFirstFailure() {
        List<String> ran = new ArrayList<>();
        CheckChain first = new CheckChain().add(check(ran, "permission", true));
        CheckChain chain = new CheckChain().addAll(first)
                .add(check(ran, "limit", false)).add(check(ran, "today", false));

        CheckResult result = chain.check();

        assertFalse(result.isSuccess());
        assertEquals("limit", result.getMessage());
        assertEquals(2, ran.size());
        assertTrue(new CheckChain().addAll(first).check().isSuccess());
    }
}
