package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row-vector and matrix helpers for the OFD reader.
 */
public class MatrixMultiplier {

    /**
     * The row vector times the matrix: result[j] = sum over i of row[i] * matrix[i][j].
     */
    public static double[] multiply(double[] row, double[][] matrix) {
        double[] result = new double[matrix[0].length];
        for (int j = 0; j < result.length; j++) {
            double sum = 0;
            for (int i = 0; i < row.length; i++) {
                sum += row[i] * matrix[i][j];
            }
            result[j] = sum;
        }
        return result;
    }

    /**
     * Reads an OFD number list, where "g N V" stands for N copies of V: "g 3 1.5 2" gives
     * 1.5 1.5 1.5 2. Null gives an empty array.
     */
    public static double[] parseVector(String text) {
        List<Double> values = new ArrayList<Double>();
        if (text != null) {
            String[] parts = text.trim().split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].isEmpty()) {
                    continue;
                }
                if ("g".equals(parts[i]) && i + 2 < parts.length) {
                    int count = Integer.parseInt(parts[i + 1]);
                    double value = Double.parseDouble(parts[i + 2]);
                    for (int n = 0; n < count; n++) {
                        values.add(value);
                    }
                    i += 2;
                } else {
                    values.add(Double.parseDouble(parts[i]));
                }
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
