/*
 * Checks FFT against a direct O(n^2) DFT of the same random complex input of length 64, comparing
 * every output bin's real and imaginary parts within 1e-9.
 */
package com.lanbedor.harp6;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class FFTTest {

    @Test
    public void matchesTheDiscreteFourierTransform() {
        int n = 64;
        // A fixed seed makes the input the same on every run.
        Random random = new Random(7);
        double[] re = new double[n], im = new double[n];
        double[] re0 = new double[n], im0 = new double[n];
        for (int i = 0; i < n; i++) {
            re[i] = re0[i] = random.nextGaussian();
            im[i] = im0[i] = random.nextGaussian();
        }
        new FFT(n).fft(re, im);
        for (int k = 0; k < n; k++) {
            double sr = 0, si = 0;
            for (int t = 0; t < n; t++) {
                // This uses the same exponent sign as FFT's twiddle factors, so both compute the
                // forward transform.
                double a = -2 * Math.PI * k * t / n;
                sr += re0[t] * Math.cos(a) - im0[t] * Math.sin(a);
                si += re0[t] * Math.sin(a) + im0[t] * Math.cos(a);
            }
            assertEquals(sr, re[k], 1e-9);
            assertEquals(si, im[k], 1e-9);
        }
    }
}
