/*
 * Opens a frame that puts an AnimatedPanel of four buttons in the centre and a control column on
 * the right. The column has open and close buttons, a radio button for each animation type and a
 * transparency on/off pair. Each control calls the matching AnimatedPanel setter, so every
 * animation can be tried by hand.
 */
package com.renvitor.swing.animation.test;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AnimatedPanelDemonstrationTest {

	public static void main(String[] args) {

		
		try {
			// Nimbus is loaded by class name; any failure is printed and the default look is kept.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		} catch (InstantiationException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		} catch (UnsupportedLookAndFeelException e2) {
			e2.printStackTrace();
		}
		
		
		final JFrame frame = new JFrame();
		frame.setSize(350, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		
		final AnimatedPanel animatedPanel = new AnimatedPanel();
		animatedPanel.setLayout(new GridLayout(2,2));
		
		JButton button1 = new JButton("Bouton 1");
		JButton button2 = new JButton("Bouton 2");
		JButton button3 = new JButton("Bouton 3");
		JButton button4 = new JButton("Bouton 4");
		
		animatedPanel.add(button1);
		animatedPanel.add(button2);
		animatedPanel.add(button3);
		animatedPanel.add(button4);
		
		// None with transparency on makes the panel fade, and it matches the first radio button,
		// which the loop below selects.
		animatedPanel.setAnimationType(AnimatedPanel.AnimationType.None);
		animatedPanel.setTransparencyOnAnimation(true);
		
		// Registers the Custom entry so that its radio button can be chosen later. paint resets
		// the transform to identity first, so scale, a full turn about the scaled centre and the
		// shift back build on nothing else. At step 0.5 the origin maps to (w/2,h/2) and the far
		// corner to (0,0): a half-size image turned 180 degrees in the top-left quarter.
		animatedPanel.setCustomAnimation(new AnimatedPanel.Animation() {
			
			@Override
			public AffineTransform getAnimationAffineTransform(
					AffineTransform affineTransform, float animationStep,
					AnimatedPanel panel) {
				affineTransform.scale(animationStep, animationStep);
				affineTransform.translate(panel.getWidth()/2,panel.getHeight()/2 );
				affineTransform.rotate(2*Math.PI*(animationStep));	
				affineTransform.translate(-panel.getWidth()/2,
						( -panel.getHeight()/2));
				return affineTransform;
				
			}
		});
		// With None and transparency on, this starts a hiding run rather than hiding at once; the
		// panel becomes invisible only when that run ends.
		animatedPanel.setVisible(false);
		
		
		JPanel actionPanel = new JPanel();
		final JButton open = new JButton("open");
		JButton close = new JButton("close");
		
		ActionListener listener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The close button is the only other source, so anything but open hides.
				if(e.getSource() == open){
					animatedPanel.setVisible(true);
				}else{
					animatedPanel.setVisible(false);
				}
				
			}
		};
		
		open.addActionListener(listener);
		close.addActionListener(listener);
		
		// 15 rows hold the 13 controls: 2 buttons, 9 animation types and 2 transparency choices.
		actionPanel.setLayout(new GridLayout(15,1));
		actionPanel.add(open);
		actionPanel.add(close);
		
		ButtonGroup group = new ButtonGroup();
		
		int i = 0;
		for(final AnimatedPanel.AnimationType animation : AnimatedPanel.AnimationType.values()){
			
			JRadioButton animationSelection = new JRadioButton(animation.toString());
			animationSelection.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					animatedPanel.setAnimationType(animation);
					
				}
			});
			// Selects the first enum value, None, to match the type set above.
			if(i++ == 0){
				animationSelection.setSelected(true);
			}
			group.add(animationSelection);
			actionPanel.add(animationSelection);
			
		}
		
		JRadioButton transparencyOn = new JRadioButton("Transparency");
		transparencyOn.setSelected(true);
		transparencyOn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				animatedPanel.setTransparencyOnAnimation(true);
			}
		});
		
		JRadioButton transparencyOff = new JRadioButton("No Transparency");
		transparencyOff.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				animatedPanel.setTransparencyOnAnimation(false);				
			}
		});
		// A separate group keeps the transparency pair exclusive of each other without affecting
		// the type selection.
		ButtonGroup group2 = new ButtonGroup();
		group2.add(transparencyOn);
		group2.add(transparencyOff);
		
		actionPanel.add(transparencyOn);
		actionPanel.add(transparencyOff);
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(animatedPanel, BorderLayout.CENTER);
		frame.getContentPane().add(actionPanel, BorderLayout.EAST);
		
		
		frame.setVisible(true);

	}

}
