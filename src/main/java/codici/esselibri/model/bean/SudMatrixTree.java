/*
 * A growable list of int[] rows, read by row index and then by column index.
 */
package codici.esselibri.model.bean;

import java.util.ArrayList;

public class SudMatrixTree extends ArrayList<int[]>{
	
	public int[] getRow(int rowindex){
		return super.get(rowindex);
	}
	
	public int getMatrixElement(int row, int col){
		
		return getRow(row)[col];
	}
		

}
