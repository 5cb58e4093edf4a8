/*
 * Shows a small Swing window with elapsed time, percent done and estimated time remaining for a
 * job counted in steps, plus a "continue later" button. The caller first calls setNumSteps, which
 * starts the clock and fixes the total, then calls setProgress once per step. setVisible and
 * dispose both reset the counters. The button sets the volatile stop flag only when a Breakable
 * parent was given through the constructor or setParent, and another thread can read that flag.
 */
package sa.brarezo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import sa.Main;
import sa.galvitor.Breakable;

public class ProgressFrame extends JFrame implements ActionListener{
	private JLabel progress;
	private JLabel total;
	private float steps;
	private float step;
	private long msStart;
	private Breakable parent;
	String tempFile;
	private JButton later;
	/**
	 * Volatile, so a value set on the Swing event thread is seen by a thread that reads the flag.
	 */
	public volatile boolean stop = false;
	
	public ProgressFrame(String tempFile){
		super();
		this.tempFile = tempFile;
		this.getContentPane().setLayout(new BorderLayout());
		this.progress = new JLabel();
		this.total = new JLabel();
		this.later = new JButton("continue later");
		this.getContentPane().add(this.later, BorderLayout.SOUTH);
		this.getContentPane().add(this.progress, BorderLayout.CENTER);
		this.getContentPane().add(this.total, BorderLayout.NORTH);
		this.setSize(250, 100);
	}
	
	public ProgressFrame(String tempFile, Breakable b){
		this(tempFile);
		this.parent = b;
		this.later.addActionListener(this);
	}
	
	/**
	 * Each call registers this frame as a listener again, so the message prints once per
	 * registration.
	 */
	public void setParent(Breakable b){
		this.parent = b;
		this.later.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Without a parent the button only prints, and stop stays false.
		if(this.parent != null) this.stop = true;
		System.out.println("continue later");
	}
	
	/**
	 * Must come after setVisible(true), because that call sets steps back to zero. With zero steps
	 * the float divisions in setProgress give Infinity or NaN rather than throwing.
	 */
	public void setNumSteps(int s){
		this.msStart = System.currentTimeMillis();
		this.steps = s;
	}
	
	public void setProgress(int s){
		this.step = s;
		// Remaining time is the average milliseconds per step times the steps left. For example,
		// 4000 ms after 20 of 100 steps gives (4000/20)*80 = 16000 ms.
		long r = (long)(((System.currentTimeMillis()-this.msStart)/this.step)*(this.steps-this.step));
		this.total.setText("                "+Main.getTime(System.currentTimeMillis()-this.msStart)+" total");
		this.progress.setText("   "+round(this.step*100/this.steps, 1)+"%   "+Main.getTime(r)+" remaining");
	}
	
	/**
	 * Adds one step, for callers that report once per finished row.
	 */
	public void setProgress(){
		this.step++;
		long r = (long)(((System.currentTimeMillis()-this.msStart)/this.step)*(this.steps-this.step));
		this.total.setText("                "+Main.getTime(System.currentTimeMillis()-this.msStart)+" total");
		this.progress.setText("   "+round(this.step*100/this.steps, 1)+"%   "+Main.getTime(r)+" remaining");
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		this.steps = 0;
		this.step = 0;
	}
	
	public void dispose() {
		super.dispose();
		this.steps = 0;
		this.step = 0;
	}
	
	/**
	 * Rounds to st decimals, with halves going to the even neighbour. For example, 33.333 with st
	 * 1 becomes 333.33, which rints to 333, giving 33.3.
	 */
	static float round(float d, int st){
        double n = Math.pow(10, st);
        return (float)(Math.rint(d * n) / n);
	}
}
