package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void boot() {
        Phone.start();
    }

    @Test
    public void musicPromptLeftSoftKeyTurnsMusicOnAndOpensTheMainMenu() {
        Phone.go(2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> GameCanvas.stateId == 4, 5000);
        assertEquals(1, TextOverlayScreen.mode);
    }
}
