/*
 * A side-scrolling runner game drawn on a Swing panel. A 15 ms timer slides randomly sized,
 * coloured rectangles leftward, applies jumps queued by the space key, pushes the 50-pixel circle
 * back on overlap, and then repaints. The player gains one pixel per tick. Once x passes the panel
 * width, the winner flag switches drawing to a win banner and firework dots.
 */
package belviTix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class Pan extends JPanel {
	int width = 1400;
	int height = 750;
	/**
	 * ground is 750 - 250 = 500, so y starts at 450 and the 50-pixel circle rests on the ground.
	 */
	int ground = height - height/3;
	int y= ground- 50;
	int jumpHeight = 0;
	int jumpSpeed = 10;
	int[][] obstacles;
	Random rand = new Random();
	int numObjects = 6;
	int jumpLeft = 0;
	int x = 50;
	boolean winner;
	
	int fireworkCount = 2000;
	int fireworkSize = 10; 
	int[][] fireworks; //x, y, dx, dy
	/**
	 * Counts the ticks after winning; only the tick where it equals exactly zero gives particles
	 * random velocities.
	 */
	int fuse = 80;
	
	public Pan() {
		// Every particle starts at (700, 0) and falls 5 pixels per tick until the fuse runs out.
		fireworks = new int[fireworkCount][4];
		for (int i = 0;i < fireworkCount; i++) {
			fireworks[i][0] = width/2;
			fireworks[i][1] = 0;
			fireworks[i][2] = 0;
			fireworks[i][3] = 5;
		}
		
		setPreferredSize(new Dimension(width, height));
		setBackground(new Color(50, 150, 200));
		setFocusable(true);

		obstacles = new int[numObjects][7]; // x, y, width, height, color.r, color.g, color.b
		for (int i = 0; i < numObjects; i++) {
			int height = rand.nextInt(70)+50;
			int width = rand.nextInt(70) + 50;
			int obstacleX = rand.nextInt(2000)+500;
			// The top edge keeps the bottom above ground; nextInt needs ground-height positive,
			// which holds since height is at most 119.
			int obstacleY = rand.nextInt(ground-height);
			obstacles[i][0] = obstacleX;
			obstacles[i][1] = obstacleY;
			obstacles[i][2] = width;
			obstacles[i][3] = height;
			obstacles[i][4] = rand.nextInt(255);
			obstacles[i][5] = rand.nextInt(255);
			obstacles[i][6] = rand.nextInt(255);
		}

		addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					// Each press queues 100 pixels of rise, which is 10 ticks at 10 pixels, and
					// presses stack.
					jumpLeft += jumpSpeed*10;
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		
		Timer t = new Timer(15, e -> {
			for (int[] obstacle : obstacles) {
				obstacle[0] -= 10;
				// Once fully past the left edge, the obstacle is re-rolled at 80 to 179 pixels per
				// side and placed 1400 to 3399 pixels in.
				if (obstacle[0] < 0 - obstacle[2]) {
					obstacle[2] = rand.nextInt(100) + 80;
					obstacle[3] = rand.nextInt(100) + 80;
					obstacle[0] = rand.nextInt(2000) + width;
					obstacle[1] = rand.nextInt(ground - obstacle[3]);
				}
			}
			if (jumpLeft > 0) {
				y -= jumpSpeed;
				jumpLeft -= jumpSpeed;
				// Clamps the rise at the top edge and drops any remaining queued jump.
				if (y < 0) {
					jumpLeft = 0;
					y = 0;
				}
			} else if (y < ground - 50) {
				y += jumpSpeed;
			}
			
			for (int[] obstacle : obstacles) {
				// Box test of the circle's 50x50 bounds; each overlapping obstacle costs 20 pixels
				// this tick against the 1-pixel gain below.
				if (x + 50 > obstacle[0] && x < obstacle[0] + obstacle[2] && y + 50 > obstacle[1] && y < obstacle[1] + obstacle[3]) {
					// You touched something!
					x-=20;
				}
			}
			x += 1;
			if (x > width) {
				winner = true;
			}
			if (winner) {
				for (int i = 0; i < fireworkCount; i++) {
					fireworks[i][0] = fireworks[i][0] + fireworks[i][2];
					fireworks[i][1] = fireworks[i][1] + fireworks[i][3];
					// With fuse 80, particles fall 80 ticks (400 pixels) before scattering with dx
					// and dy in -5..5.
					if (fuse==0) {
						fireworks[i][2] = rand.nextInt(11) - 5;
						fireworks[i][3] = rand.nextInt(11) - 5;
					}
					
				}
				fuse--;
			}
			repaint();
		});
		t.start();
	}

	

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (winner) {
			g.setFont(new Font("SansSerif", Font.BOLD, 200));
			g.drawString("You win", width/2 - 350, height/2);
			g.setColor(new Color(250,125,100));
			for (int i = 0; i < fireworkCount; i++) {
				g.fillOval(fireworks[i][0], fireworks[i][1], fireworkSize, fireworkSize);
			}
		} else {
			g.setColor(new Color(10, 50, 10));
			g.fillRect(0, ground, width, height - ground);
			g.setColor(new Color(20, 20, 20));
			g.drawOval(x, y, 50, 50);
			for (int[] obstacle : obstacles) {
				g.setColor(new Color(obstacle[4], obstacle[5], obstacle[6]));
				g.fillRect(obstacle[0], obstacle[1], obstacle[2], obstacle[3]);
			}
		}
	}

}
