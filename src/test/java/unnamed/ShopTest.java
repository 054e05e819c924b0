package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shop: gems, one-time items and upgrades bought with coins, from the mode menu and in a run. */
public class ShopTest {
    @BeforeClass
    public static void boot() {
        Phone.start();
    }

    /** Opens the shop from mode menu entry 2 on the first page of the given tab. */
    static UpgradeScreen openShop(int tab) {
        SaveData.soundOn = false;
        UpgradeScreen.tab = tab;
        UpgradeScreen.firstIndexTab0 = 0;
        UpgradeScreen.firstIndexTab1 = 0;
        UpgradeScreen.selectedRow = 0;
        if (GameResources.picSpare == null) {
            Phone.go(4);
        }
        Phone.go(33);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        return (UpgradeScreen) MainMenuScreen.screenStack.lastElement();
    }

    /**
     * Touches a row of the shown page once the shop takes input, which opens its popup, confirms
     * with the left soft key once the popup takes input, and waits until the popup has closed and
     * the shop takes input again.
     */
    static void buy(UpgradeScreen shop, int row) {
        Phone.waitFor(() -> shop.tickCount >= 5);
        Phone.touch(180, 182 + 80 * row);
        LevelDialog popup = shop.popup;
        if (popup != null) {
            Phone.waitFor(() -> popup.tickCount >= 5);
            Phone.key(Phone.LEFT_SOFT);
            Phone.waitFor(() -> shop.popup == null);
        }
        Phone.waitFor(() -> shop.tickCount >= 5);
    }

    @Test
    public void gemsAndOneTimeItemsMoveTheirPricesFromTheWalletAreSavedAndAreRefusedWithoutCoinsOrTwice() {
        GameScreen2.bombCharges = 500 + 1000 + 500 + 2500 + 10000;
        GameScreen2.shieldCharges = 0;
        GameScreen2.freezeCharges = GameScreen2.boostCharges = GameScreen2.invincibleCharges = 0;
        GameScreen2.assetsReady = false;
        GameScreen2.sessionStarted = false;
        UpgradeScreen shop = openShop(0);
        buy(shop, 0);
        assertEquals(14000, GameScreen2.bombCharges);
        assertEquals(500, GameScreen2.shieldCharges);
        assertEquals(1, GameScreen2.freezeCharges);
        GameScreen2.bombCharges = 0;
        GameScreen2.freezeCharges = 0;
        SaveData.load();
        assertEquals(14000, GameScreen2.bombCharges);
        assertEquals(1, GameScreen2.freezeCharges);
        buy(shop, 1);
        assertEquals(13000, GameScreen2.bombCharges);
        buy(shop, 2);
        assertEquals(12500, GameScreen2.bombCharges);
        buy(shop, 3);
        assertEquals(10000, GameScreen2.bombCharges);
        assertEquals(1, GameScreen2.boostCharges);
        assertEquals(1, GameScreen2.invincibleCharges);
        assertTrue(GameScreen2.assetsReady);
        buy(shop, 3);
        assertEquals(10000, GameScreen2.bombCharges);
        UpgradeScreen.firstIndexTab0 = 4;
        buy(shop, 0);
        assertEquals(0, GameScreen2.bombCharges);
        assertTrue(GameScreen2.sessionStarted);
        UpgradeScreen.firstIndexTab0 = 0;
        buy(shop, 0);
        assertEquals(1, GameScreen2.freezeCharges);
        assertEquals(0, GameScreen2.bombCharges);
        // Owned head starts would put their choice before every later run's countdown.
        GameScreen2.assetsReady = GameScreen2.sessionStarted = false;
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(MainMenuScreen.screenStack.isEmpty());
    }

    @Test
    public void upgradeLevelsCostOneToTenThousandAndStopAtFive() {
        GameScreen2.bombCharges = 26000 + 999;
        GameScreen2.ammoCount = 0;
        Actor.sharedCounter = 0;
        UpgradeScreen shop = openShop(1);
        int[] prices = {1000, 2500, 5000, 7500, 10000};
        for (int level = 0; level < 5; level++) {
            int wallet = GameScreen2.bombCharges;
            buy(shop, 0);
            assertEquals(wallet - prices[level], GameScreen2.bombCharges);
        }
        assertEquals(5, GameScreen2.ammoCount);
        assertEquals(5, Actor.sharedCounter);
        buy(shop, 0);
        assertNull(shop.popup);
        assertEquals(999, GameScreen2.bombCharges);
    }

    @Test
    public void rightSoftKeyInARunOpensTheShopAndLeavingItCountsDown() {
        RunTest.run();
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(RunTest.top() instanceof UpgradeScreen);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(RunTest.top() instanceof CountdownScreen);
    }
}
