/*
 * Holds the single shared set of four comparators, one per SortType. Each comparator keeps a
 * reference back to this sorter to read ascending and call signOf.
 */
package com.obdevo.tv.business.file;

import java.util.Comparator;
import java.util.HashMap;

public class FileSorter {
	
	private HashMap<SortType, Comparator> comparators = new HashMap<SortType, Comparator>();

	private static FileSorter instance = new FileSorter();

	private Comparator nameComparator;
	private Comparator sizeComparator;
	private Comparator dateComparator;
	private Comparator typeComparator;
	
	/**
	 * Defaults to false, which puts directories before files. BaseFileComparator reads it only to
	 * order files against directories.
	 */
	boolean ascending;
	
	private SortType sortType = SortType.name;
	
	private FileSorter(){
		nameComparator = new NameComparator(this);
		sizeComparator = new SizeComparator(this);
		dateComparator = new DateComparator(this);
		typeComparator = new TypeComparator(this);
		comparators.put(SortType.name, nameComparator);
		comparators.put(SortType.size, sizeComparator);
		comparators.put(SortType.date, dateComparator);
		comparators.put(SortType.type, typeComparator);
	}
	
	public static FileSorter getInstance(){
		return instance;
	}
	
	/**
	 * All four SortType values are registered, so null comes back only for a null key.
	 */
	public Comparator getComparator(SortType sortType){
		return comparators.get(sortType);
	}
	
	/**
	 * Reduces a long difference to an int sign without truncating. A difference of 5,000,000,000
	 * gives 1, whereas an int cast would give a wrong value.
	 */
	int signOf(long value){
		if(value > 0){
			return 1;
		}else if(value < 0){
			return -1;
		}else{
			return 0;
		}
	}
}
