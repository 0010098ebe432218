package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;

class GridAnimatedPanel extends AnimatedPanel {
    final InternetOptionsPanel owner;

    GridAnimatedPanel(InternetOptionsPanel internetoptionspanel) {
        owner = internetoptionspanel;
    }

    // Fügt jede Komponente mit festen GridBagConstraints untereinander hinzu.
    public Component add(Component component) {
        // Erzeuge ein neues Objekt von GridBagConstraints
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        
        // Lege einige Eigenschaften des Containers fest.
        // Lege die Spalte fest 
        gridbagconstraints.gridx = 0;
        // Fülle die ganze Breite
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        // richte es oben aus
        gridbagconstraints.anchor = GridBagConstraints.NORTH;
        // dehne den Container über die komplette Breite/Länge des Parent-Paneles
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        // gridx 0 with the default relative gridy stacks each component below the previous one.
        // weighty 1.0 shares spare height equally between rows. Only this one-argument add applies
        // these constraints.
        super.add(component, gridbagconstraints);
        return component;
    }
}
