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
        SaveData.modesLocked = false;
        UpgradeScreen.tab = tab;
        UpgradeScreen.firstIndexTab0 = 0;
        UpgradeScreen.firstIndexTab1 = 0;
        UpgradeScreen.selectedRow = 0;
        if (GameResources.uiBgPic == null) {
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
        GameScreen2.coinBalance = 500 + 1000 + 500 + 2500 + 10000;
        GameScreen2.coinsSpent = 0;
        GameScreen2.stealthGems = GameScreen2.speedGems = GameScreen2.magnetGems = 0;
        GameScreen2.hasShortHeadStart = false;
        GameScreen2.hasLongHeadStart = false;
        UpgradeScreen shop = openShop(0);
        buy(shop, 0);
        assertEquals(14000, GameScreen2.coinBalance);
        assertEquals(500, GameScreen2.coinsSpent);
        assertEquals(1, GameScreen2.stealthGems);
        GameScreen2.coinBalance = 0;
        GameScreen2.stealthGems = 0;
        SaveData.load();
        assertEquals(14000, GameScreen2.coinBalance);
        assertEquals(1, GameScreen2.stealthGems);
        buy(shop, 1);
        assertEquals(13000, GameScreen2.coinBalance);
        buy(shop, 2);
        assertEquals(12500, GameScreen2.coinBalance);
        buy(shop, 3);
        assertEquals(10000, GameScreen2.coinBalance);
        assertEquals(1, GameScreen2.speedGems);
        assertEquals(1, GameScreen2.magnetGems);
        assertTrue(GameScreen2.hasShortHeadStart);
        buy(shop, 3);
        assertEquals(10000, GameScreen2.coinBalance);
        UpgradeScreen.firstIndexTab0 = 4;
        buy(shop, 0);
        assertEquals(0, GameScreen2.coinBalance);
        assertTrue(GameScreen2.hasLongHeadStart);
        UpgradeScreen.firstIndexTab0 = 0;
        buy(shop, 0);
        assertEquals(1, GameScreen2.stealthGems);
        assertEquals(0, GameScreen2.coinBalance);
        // Owned head starts would put their choice before every later run's countdown.
        GameScreen2.hasShortHeadStart = GameScreen2.hasLongHeadStart = false;
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(MainMenuScreen.screenStack.isEmpty());
    }

    @Test
    public void upgradeLevelsCostOneToTenThousandAndStopAtFive() {
        GameScreen2.coinBalance = 26000 + 999;
        GameScreen2.armourLevel = 0;
        Actor.maxArmour = 0;
        UpgradeScreen shop = openShop(1);
        int[] prices = {1000, 2500, 5000, 7500, 10000};
        for (int level = 0; level < 5; level++) {
            int wallet = GameScreen2.coinBalance;
            buy(shop, 0);
            assertEquals(wallet - prices[level], GameScreen2.coinBalance);
        }
        assertEquals(5, GameScreen2.armourLevel);
        assertEquals(5, Actor.maxArmour);
        buy(shop, 0);
        assertNull(shop.popup);
        assertEquals(999, GameScreen2.coinBalance);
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
