/*
 * Shows one text file read-only in a scrolling text area, with its path below and a Delete button
 * that hands the shown file to the parent comparison panel. The constructor builds three rows
 * through the inherited topRow and nextRow. setFile loads a file into the view and clear resets
 * it. getTextArea and getFilePanel give the parent the same text area and name label to place in
 * its own layout.
 */
package org.belnobex.jibs.textCompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.belnobex.lib.io.FileUtil;
import org.belnobex.lib.swing.JPanelRows;

public class TextFilePanel extends JPanelRows {

    /**
     * Receives delete requests from this panel's button.
     */
    TextComparePanel myParent;

    private JTextArea myTextArea = new JTextArea(" ");
    private JLabel myFileName = new JLabel("none");
    /**
     * Set only by setFile; clear leaves it unchanged, but clear also disables the Delete button.
     */
    File myFile;

    private JButton myDeleteBtn = new JButton("Delete");

    public TextFilePanel( TextComparePanel parent ) {
        myParent = parent;
        // Replaces the initial " " and "none" with empty text and keeps Delete disabled until a
        // file is loaded.
        clear();
        
        myDeleteBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent evt ) {
                    myParent.delete(myFile);
                }
            }
        );
        
        myTextArea.setLineWrap(false);
        myTextArea.setWrapStyleWord(true);
        myTextArea.setEditable(false);
        myTextArea.setRows(5);
        myTextArea.setColumns(20);

        // top row ----------------------------------------
        JPanel aRow = this.topRow(new java.awt.BorderLayout());
        aRow.add(new JScrollPane(myTextArea), java.awt.BorderLayout.CENTER);

        // second row-----------------------------------------
        aRow = this.nextRow();
        aRow.add(new JLabel("File: "));
        aRow.add(myFileName);
        
        // third row---------------------------------------------------
        aRow = this.nextRow(new java.awt.BorderLayout());
        aRow.add(myDeleteBtn, java.awt.BorderLayout.SOUTH);
    }

     JButton getDeleteButton() {
        return myDeleteBtn;
    }

    JScrollPane getTextArea() {
        // A Swing component has one parent, so adding this new scroll pane elsewhere moves the
        // text area out of the one built in the constructor.
        JScrollPane rtnMe = new JScrollPane(myTextArea);
        rtnMe.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        rtnMe.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        return rtnMe;
    }

    JPanel getFilePanel() {
        JPanel rtnMe = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rtnMe.add(new JLabel("File: "));
        rtnMe.add(myFileName);
        return rtnMe;
    }

    void setFile(File file) {
        // A null or missing file is ignored, and the previous file and text stay shown.
        if( null!=file && file.exists() ) {
            this.myFile = file;
            myFileName.setText(myFile.getAbsolutePath());
            myDeleteBtn.setEnabled(true);
            // The path and button are already updated, so a failed read leaves the old text under
            // the new name.
            try {
                String text = FileUtil.getStringFromFile(myFile);
                myTextArea.setText(text);
                // Scrolls the view back to the start of the file.
                myTextArea.setCaretPosition(0);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), myFile.getAbsolutePath(), JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }
        }
    }

    void clear() {
        myDeleteBtn.setEnabled(false);
        myTextArea.setText("");
        myFileName.setText("");
    }
    
}
