/*
 * Tests Pan on the Swing event thread. Each test builds a Pan whose repaint records the player's
 * position and obstacle 0 on every tick. It then drives the game with key presses or direct field
 * writes, waits up to ten seconds for a condition, and checks the recorded ticks or a painted
 * image.
 */
package belviTix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PanTest {
	/**
	 * The background colour expected wherever nothing else is drawn.
	 */
	static final int SKY = new Color(50, 150, 200).getRGB();
	Pan pan;
	/** Player x, y and obstacle 0's x, y, width, height at each tick's repaint. */
	List<int[]> ticks = new ArrayList<>();
	boolean met;

	@BeforeEach
	void start() throws Exception {
		edt(() -> {
			pan = new Pan() {
				@Override
				public void repaint() {
					// The null check skips any repaint made while obstacles is still unset.
					if (obstacles != null) {
						ticks.add(new int[] {x, y, obstacles[0][0], obstacles[0][1], obstacles[0][2], obstacles[0][3]});
					}
				}
			};
			// Moves every obstacle far to the right, so none reaches the player unless a test
			// places one.
			for (int[] obstacle : pan.obstacles) {
				obstacle[0] = 100000;
			}
		});
	}

	void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Polls every 5 ms and reads the condition on the event thread. The result goes in the met
	 * field because a lambda cannot assign a local; the test fails if ten seconds pass first.
	 */
	void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(5);
			edt(() -> met = condition.getAsBoolean());
		} while (!met && System.currentTimeMillis() < end);
		assertTrue(met);
	}

	void press(int key) {
		// Calls the first key listener directly, so the press takes effect at once rather than
		// through the event queue.
		pan.getKeyListeners()[0].keyPressed(new KeyEvent(pan, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	BufferedImage paint(Pan p) {
		BufferedImage image = new BufferedImage(1400, 750, BufferedImage.TYPE_INT_RGB);
		p.setSize(1400, 750);
		p.paint(image.getGraphics());
		return image;
	}

	/** The player's y at each tick until it is back on the ground. */
	List<Integer> jump(int fromY, int presses) throws Exception {
		List<Integer> ys = new ArrayList<>();
		edt(() -> {
			pan.y = fromY;
			ticks.clear();
			for (int i = 0; i < presses; i++) {
				press(KeyEvent.VK_SPACE);
			}
		});
		// A jump is over once the latest recorded y is back at 450, the ground level.
		await(() -> !ticks.isEmpty() && ticks.get(ticks.size() - 1)[1] == 450);
		edt(() -> ticks.forEach(t -> ys.add(t[1])));
		return ys;
	}

	void win() throws Exception {
		// Putting the player at the right edge is enough to trigger the win.
		edt(() -> pan.x = 1400);
		await(() -> pan.winner);
	}

	@Test
	void startShowsSkyEarthPlayerAndObstaclesAboveTheGround() throws Exception {
		edt(() -> {
			Pan p = new Pan();
			int[] last = p.obstacles[5];
			last[0] = 200;
			BufferedImage image = paint(p);
			assertEquals(SKY, image.getRGB(10, 499));
			assertEquals(new Color(10, 50, 10).getRGB(), image.getRGB(10, 500));
			assertEquals(new Color(20, 20, 20).getRGB(), image.getRGB(50, 475));
			assertEquals(new Color(last[4], last[5], last[6]).getRGB(), image.getRGB(200, last[1]));
			for (int[] obstacle : p.obstacles) {
				assertTrue(obstacle[1] + obstacle[3] < 500);
			}
		});
	}

	@Test
	void spaceLiftsThePlayer100ThenItFallsBack() throws Exception {
		List<Integer> ys = jump(450, 1);
		assertEquals(350, (int) Collections.min(ys));
		for (int i = 1; i < ys.size(); i++) {
			assertEquals(10, Math.abs(ys.get(i) - ys.get(i - 1)));
		}
	}

	@Test
	void pressesStackTheRiseStopsAtTheTopAndOtherKeysDoNothing() throws Exception {
		// Each press adds 100 of rise: two presses from 450 reach 250. From 30, one press is cut
		// off at 0, which holds for at most two ticks.
		assertEquals(250, (int) Collections.min(jump(450, 2)));
		List<Integer> top = jump(30, 1);
		assertEquals(0, (int) Collections.min(top));
		assertTrue(Collections.frequency(top, 0) <= 2);
		edt(() -> {
			press(KeyEvent.VK_UP);
			assertEquals(0, pan.jumpLeft);
		});
	}

	@Test
	void obstaclesMoveLeftAndReappearOnTheRight() throws Exception {
		edt(() -> {
			pan.obstacles[0] = new int[] {5, 0, 10, 10, 0, 0, 0};
			ticks.clear();
		});
		await(() -> ticks.size() > 2);
		edt(() -> {
			// The obstacle starts at x 5 and steps 10 left to -5. On the next tick it reappears
			// between 1400 and 3400 with a size from 80 to 179, kept above the ground, and then
			// moves 10 per tick again.
			assertEquals(-5, ticks.get(0)[2]);
			int[] o = ticks.get(1);
			assertTrue(o[2] >= 1400 && o[2] < 3400 && o[4] >= 80 && o[4] < 180 && o[5] >= 80 && o[5] < 180);
			assertTrue(o[3] >= 0 && o[3] + o[5] < 500);
			assertEquals(o[2] - 10, ticks.get(2)[2]);
		});
	}

	@Test
	void eachOverlappingObstaclePushesThePlayerBack20() throws Exception {
		edt(() -> {
			pan.x = 50;
			pan.obstacles[0] = new int[] {60, 400, 100, 90, 0, 0, 0};
			pan.obstacles[1] = pan.obstacles[0].clone();
			// Its bottom edge meets the player's top: no overlap.
			pan.obstacles[2] = new int[] {60, 350, 100, 100, 0, 0, 0};
			ticks.clear();
		});
		await(() -> !ticks.isEmpty());
		// Worked: 50 - 20 - 20 + 1 = 11, with the two overlapping copies each pushing 20. The
		// obstacle that only touches the player adds nothing.
		edt(() -> assertEquals(50 - 20 - 20 + 1, ticks.get(0)[0]));
	}

	@Test
	void passingTheRightEdgeShowsYouWinAndAFallingFirework() throws Exception {
		win();
		edt(() -> {
			// The last particle falls 5 per tick from y 0 while the fuse counts down from 80.
			int fall = 5 * (80 - pan.fuse);
			assertArrayEquals(new int[] {700, fall, 0, 5}, pan.fireworks[1999]);
			BufferedImage image = paint(pan);
			assertEquals(new Color(250, 125, 100).getRGB(), image.getRGB(705, fall + 5));
			assertEquals(SKY, image.getRGB(10, 600));
			int ink = pan.getForeground().getRGB();
			// More than 5000 pixels in the foreground colour shows the win text was drawn.
			assertTrue(IntStream.range(0, 1400 * 750).filter(i -> image.getRGB(i % 1400, i / 1400) == ink).count() > 5000);
		});
	}

	@Test
	void theFireworkScattersOnce() throws Exception {
		win();
		await(() -> pan.fuse < -3);
		edt(() -> {
			// Worked: at fuse -4, moves is 3, so each particle sits 3 velocity steps from the
			// scatter point (700, 405).
			int moves = -1 - pan.fuse;
			for (int[] p : pan.fireworks) {
				assertTrue(Math.abs(p[2]) <= 5 && Math.abs(p[3]) <= 5);
				assertArrayEquals(new int[] {700 + p[2] * moves, 405 + p[3] * moves}, new int[] {p[0], p[1]});
			}
			assertTrue(Arrays.stream(pan.fireworks).anyMatch(p -> p[2] != 0));
		});
	}
}
