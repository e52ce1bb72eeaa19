/*
 * Holds fixed tables of int values: public static final int arrays named IDS_ and int fields named
 * ID_ whose values are zero-based positions for reading entries out of such arrays. The class has
 * no methods, no constructor logic and no changing state; it is abstract and every member is
 * static, so it serves only as a shared place to look these numbers up. Every non-empty array
 * lists distinct values in strictly ascending order. An ID_ field stays correct only while the
 * array it is read against keeps that exact order and length, and nothing in the file ties a given
 * field to a given array.
 */
package app.resources2;

// Styleable attribute id arrays and the indices of attributes within them.
@SuppressWarnings("unused")
public abstract class ResourceIds {
    /**
     * Twenty-nine values, so valid positions run from 0 to 28; any index of 29 or more throws
     * ArrayIndexOutOfBoundsException. Several values recur in other arrays at other positions:
     * 2130968876 through 2130968881 fill positions 3 to 8 here but 5 to 10 in IDS_J7. An index
     * therefore cannot be carried from one array to another, even when the values match.
     */
    public static final int[] IDS_a = {2130968658, 2130968665, 2130968666, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968955, 2130968990, 2130968991, 2130969028, 2130969191, 2130969198, 2130969204, 2130969205, 2130969224, 2130969244, 2130969270, 2130969415, 2130969619, 2130969677, 2130969700, 2130969701, 2130969946, 2130969950, 2130970083, 2130970097};
    /**
     * Each ID_ field is a plain zero-based position. For example, 11 selects the twelfth entry of
     * whatever array it is applied to; in IDS_a that entry is 2130968991. Because the field is a
     * static final int with a literal value, Java copies the number into every class that reads it
     * at compile time. A change made here takes effect in those classes only after they are
     * compiled again.
     */
    public static final int ID_A0 = 11;
    public static final int ID_A1 = 5;
    public static final int ID_A3 = 2;
    public static final int ID_A5 = 1;
    public static final int ID_A6 = 6;
    /**
     * At 60 this position needs an array of at least 61 entries, so it would throw on any of the
     * short arrays in this class. IDS_t6, for instance, has 65 entries with positions 0 to 64. The
     * highest value any ID_ field here holds is 64, in ID_E7.
     */
    public static final int ID_A7 = 60;
    public static final int ID_B0 = 12;
    public static final int ID_B1 = 6;
    /**
     * Zero selects the first entry and is the most common value among these fields; ID_D2, ID_D5,
     * ID_E, ID_G7 and many others share it. Equal numbers do not make two fields interchangeable,
     * because each one means something only against the array it is used with. Even position 0
     * throws ArrayIndexOutOfBoundsException on the empty IDS_d.
     */
    public static final int ID_B2 = 0;
    public static final int ID_B5 = 2;
    public static final int ID_B6 = 7;
    public static final int ID_B7 = 61;
    public static final int ID_C0 = 13;
    public static final int ID_C1 = 7;
    public static final int ID_C3 = 1;
    public static final int ID_C6 = 8;
    public static final int ID_C7 = 62;
    public static final int ID_D0 = 14;
    public static final int ID_D1 = 8;
    public static final int ID_D2 = 0;
    public static final int ID_D3 = 2;
    public static final int ID_D5 = 0;
    public static final int ID_D6 = 9;
    public static final int ID_D7 = 63;
    public static final int ID_E = 0;
    public static final int ID_E0 = 15;
    public static final int ID_E1 = 9;
    public static final int ID_E2 = 1;
    public static final int ID_E3 = 3;
    public static final int ID_E5 = 1;
    public static final int ID_E6 = 10;
    public static final int ID_E7 = 64;
    public static final int ID_F = 1;
    public static final int ID_F0 = 16;
    public static final int ID_F1 = 10;
    public static final int ID_F3 = 4;
    public static final int ID_F5 = 2;
    public static final int ID_F6 = 11;
    public static final int ID_G = 2;
    public static final int ID_G0 = 17;
    public static final int ID_G1 = 11;
    public static final int ID_G3 = 6;
    public static final int ID_G5 = 3;
    public static final int ID_G6 = 12;
    /**
     * ID_G7, ID_H7 and ID_I7 hold 0, 1 and 2, yet ID_a7 jumps to 32. That run climbs by one per
     * letter up to ID_w7 at 54, and then ID_x7 resumes at 57. The letters and digits in these
     * names are no reliable guide to the value, so read the literal rather than inferring it from
     * neighbouring names.
     */
    public static final int ID_G7 = 0;
    public static final int ID_H = 3;
    public static final int ID_H0 = 18;
    public static final int ID_H1 = 12;
    public static final int ID_H3 = 7;
    public static final int ID_H5 = 4;
    public static final int ID_H6 = 13;
    public static final int ID_H7 = 1;
    public static final int ID_I = 4;
    public static final int ID_I0 = 19;
    public static final int ID_I1 = 13;
    public static final int ID_I2 = 0;
    public static final int ID_I3 = 8;
    public static final int ID_I5 = 5;
    public static final int ID_I6 = 14;
    public static final int ID_I7 = 2;
    public static final int ID_J = 5;
    public static final int ID_J0 = 20;
    public static final int ID_J1 = 14;
    public static final int ID_J2 = 1;
    public static final int ID_J3 = 9;
    public static final int ID_J5 = 6;
    public static final int ID_J6 = 15;
    public static final int ID_K = 6;
    public static final int ID_K0 = 21;
    public static final int ID_K1 = 15;
    public static final int ID_K2 = 2;
    public static final int ID_K5 = 7;
    public static final int ID_K6 = 16;
    public static final int ID_L = 7;
    public static final int ID_L0 = 22;
    public static final int ID_L1 = 16;
    public static final int ID_L3 = 0;
    public static final int ID_L5 = 8;
    public static final int ID_L6 = 17;
    public static final int ID_M = 8;
    public static final int ID_M0 = 23;
    public static final int ID_M1 = 17;
    public static final int ID_M3 = 1;
    public static final int ID_M4 = 0;
    public static final int ID_M5 = 9;
    public static final int ID_M6 = 18;
    public static final int ID_N = 9;
    public static final int ID_N0 = 24;
    public static final int ID_N1 = 18;
    public static final int ID_N3 = 2;
    public static final int ID_N5 = 10;
    public static final int ID_N6 = 19;
    public static final int ID_O = 10;
    public static final int ID_O0 = 25;
    public static final int ID_O1 = 19;
    public static final int ID_O3 = 3;
    public static final int ID_O5 = 11;
    public static final int ID_O6 = 20;
    public static final int ID_P = 11;
    public static final int ID_P0 = 26;
    public static final int ID_P1 = 20;
    public static final int ID_P3 = 4;
    public static final int ID_P5 = 12;
    public static final int ID_P6 = 21;
    public static final int ID_Q0 = 27;
    public static final int ID_Q1 = 21;
    public static final int ID_Q3 = 5;
    public static final int ID_Q5 = 13;
    public static final int ID_Q6 = 22;
    public static final int ID_R0 = 28;
    public static final int ID_R1 = 22;
    public static final int ID_R3 = 6;
    public static final int ID_R5 = 14;
    public static final int ID_R6 = 23;
    public static final int ID_S0 = 29;
    public static final int ID_S3 = 7;
    public static final int ID_S4 = 0;
    public static final int ID_S5 = 15;
    public static final int ID_S6 = 24;
    public static final int ID_T0 = 30;
    public static final int ID_T1 = 0;
    public static final int ID_T3 = 8;
    public static final int ID_T5 = 16;
    public static final int ID_T6 = 25;
    public static final int ID_U = 0;
    public static final int ID_U0 = 31;
    public static final int ID_U1 = 1;
    public static final int ID_U3 = 9;
    public static final int ID_U5 = 17;
    public static final int ID_U6 = 26;
    public static final int ID_V = 1;
    public static final int ID_V0 = 32;
    public static final int ID_V4 = 0;
    public static final int ID_V5 = 18;
    public static final int ID_V6 = 27;
    public static final int ID_W = 2;
    public static final int ID_W0 = 33;
    public static final int ID_W4 = 1;
    public static final int ID_W5 = 19;
    public static final int ID_W6 = 28;
    public static final int ID_X = 3;
    public static final int ID_X0 = 34;
    public static final int ID_X3 = 0;
    public static final int ID_X4 = 2;
    public static final int ID_X5 = 20;
    public static final int ID_X6 = 29;
    public static final int ID_Y = 4;
    public static final int ID_Y0 = 35;
    public static final int ID_Y3 = 1;
    public static final int ID_Y4 = 3;
    public static final int ID_Y5 = 21;
    public static final int ID_Y6 = 30;
    public static final int ID_Z = 5;
    public static final int ID_Z0 = 36;
    public static final int ID_Z4 = 4;
    public static final int ID_Z5 = 22;
    public static final int ID_Z6 = 31;
    public static final int ID_a0 = 6;
    public static final int ID_a1 = 37;
    public static final int ID_a5 = 5;
    public static final int ID_a6 = 23;
    public static final int ID_a7 = 32;
    public static final int ID_b0 = 7;
    /**
     * ID_a1 is 37 and this field is 39, with no field in this naming run holding 38. Gaps like
     * this cost nothing: positions come only from the order of entries in the arrays, and adding
     * or removing an ID_ field never moves an entry.
     */
    public static final int ID_b1 = 39;
    public static final int ID_b4 = 0;
    public static final int ID_b5 = 6;
    public static final int ID_b6 = 24;
    public static final int ID_b7 = 33;
    public static final int ID_c0 = 8;
    public static final int ID_c1 = 40;
    public static final int ID_c3 = 0;
    public static final int ID_c4 = 1;
    public static final int ID_c5 = 7;
    public static final int ID_c6 = 25;
    public static final int ID_c7 = 34;
    public static final int ID_d0 = 9;
    public static final int ID_d1 = 41;
    public static final int ID_d5 = 8;
    public static final int ID_d7 = 35;
    public static final int ID_e0 = 10;
    public static final int ID_e3 = 0;
    public static final int ID_e4 = 0;
    public static final int ID_e5 = 9;
    public static final int ID_e6 = 0;
    public static final int ID_e7 = 36;
    public static final int ID_f0 = 11;
    public static final int ID_f1 = 0;
    public static final int ID_f3 = 1;
    public static final int ID_f4 = 1;
    public static final int ID_f6 = 1;
    public static final int ID_f7 = 37;
    public static final int ID_g0 = 12;
    public static final int ID_g1 = 1;
    public static final int ID_g3 = 2;
    public static final int ID_g6 = 2;
    public static final int ID_g7 = 38;
    public static final int ID_h0 = 13;
    public static final int ID_h1 = 2;
    public static final int ID_h3 = 3;
    public static final int ID_h4 = 0;
    public static final int ID_h6 = 3;
    public static final int ID_h7 = 39;
    public static final int ID_i0 = 14;
    public static final int ID_i1 = 3;
    public static final int ID_i2 = 0;
    public static final int ID_i3 = 4;
    public static final int ID_i4 = 1;
    public static final int ID_i6 = 4;
    public static final int ID_i7 = 40;
    /**
     * A single value, so 0 is the only valid position. The same value 16842931 is also the first
     * entry of IDS_c2, IDS_F4 and IDS_W2, and it is first there too because it is the smallest
     * value in each of those arrays.
     */
    public static final int[] IDS_b = {16842931};
    public static final int ID_j0 = 15;
    public static final int ID_j1 = 4;
    public static final int ID_j2 = 1;
    public static final int ID_j3 = 5;
    public static final int ID_j4 = 2;
    public static final int ID_j5 = 0;
    public static final int ID_j6 = 5;
    public static final int ID_j7 = 41;
    public static final int ID_k0 = 16;
    public static final int ID_k1 = 5;
    public static final int ID_k3 = 6;
    public static final int ID_k5 = 1;
    public static final int ID_k6 = 6;
    public static final int ID_k7 = 42;
    public static final int ID_l = 0;
    public static final int ID_l0 = 17;
    public static final int ID_l1 = 6;
    public static final int ID_l2 = 0;
    public static final int ID_l3 = 7;
    public static final int ID_l4 = 0;
    public static final int ID_l5 = 2;
    public static final int ID_l6 = 7;
    public static final int ID_l7 = 43;
    /**
     * One entry, so only position 0 is valid. The value 16843071 also appears inside larger arrays
     * such as IDS_n0, IDS_X1, IDS_Y1, IDS_a2, IDS_t6 and IDS_K7, each time at its own position. In
     * IDS_n0 it is at 0, while in IDS_t6 it is at 3.
     */
    public static final int[] IDS_c = {16843071};
    public static final int ID_m = 1;
    public static final int ID_m2 = 1;
    public static final int ID_m3 = 8;
    public static final int ID_m4 = 1;
    public static final int ID_m5 = 3;
    public static final int ID_m6 = 8;
    public static final int ID_m7 = 44;
    public static final int ID_n = 2;
    public static final int ID_n2 = 2;
    public static final int ID_n3 = 9;
    public static final int ID_n4 = 2;
    public static final int ID_n5 = 4;
    public static final int ID_n6 = 9;
    public static final int ID_n7 = 45;
    /**
     * Zero-length array: a for-each loop over it runs no times and its length is 0, but any
     * indexed read throws ArrayIndexOutOfBoundsException. As a new int[0] it is a separate object
     * from any other empty array, so an identity comparison with another empty array is false.
     */
    public static final int[] IDS_d = new int[0];
    public static final int ID_o = 3;
    public static final int ID_o1 = 0;
    public static final int ID_o2 = 3;
    public static final int ID_o3 = 10;
    public static final int ID_o5 = 5;
    public static final int ID_o6 = 10;
    public static final int ID_o7 = 46;
    public static final int ID_p = 4;
    public static final int ID_p0 = 0;
    public static final int ID_p1 = 1;
    public static final int ID_p2 = 4;
    public static final int ID_p3 = 11;
    public static final int ID_p5 = 6;
    public static final int ID_p6 = 12;
    public static final int ID_p7 = 47;
    /**
     * Six ascending values at positions 0 to 5, so an index of 5 reads the last one, 2130970097.
     * Five of the six also occur in IDS_a; only 2130968813 does not. The shared values sit at
     * different positions there, for example 2130969191 is at 3 here and at 13 in IDS_a.
     */
    public static final int[] IDS_e = {2130968658, 2130968665, 2130968813, 2130969191, 2130969950, 2130970097};
    public static final int ID_q = 5;
    public static final int ID_q0 = 1;
    public static final int ID_q2 = 5;
    public static final int ID_q3 = 12;
    public static final int ID_q4 = 0;
    public static final int ID_q5 = 7;
    public static final int ID_q6 = 14;
    public static final int ID_q7 = 48;
    public static final int ID_r = 6;
    public static final int ID_r0 = 2;
    public static final int ID_r1 = 0;
    public static final int ID_r2 = 6;
    public static final int ID_r3 = 13;
    public static final int ID_r4 = 1;
    public static final int ID_r7 = 49;
    public static final int ID_s = 7;
    public static final int ID_s0 = 3;
    public static final int ID_s1 = 1;
    public static final int ID_s2 = 7;
    public static final int ID_s3 = 14;
    public static final int ID_s4 = 2;
    public static final int ID_s6 = 0;
    public static final int ID_s7 = 50;
    public static final int ID_t0 = 4;
    public static final int ID_t1 = 2;
    /**
     * The run for this suffix climbs one per letter from 0 up to ID_s2 at 7, then this field jumps
     * to 28. From here ID_w2 reaches 31 and ID_x2 reaches 32, then ID_y2 skips to 35. Such jumps
     * are expected, since each value is set by array order and not by the order of the names.
     */
    public static final int ID_t2 = 28;
    public static final int ID_t3 = 15;
    public static final int ID_t7 = 51;
    /**
     * Two ascending values, so valid positions are 0 and 1. Adding a value smaller than 2130969062
     * would make it position 0 and push both existing entries up by one.
     */
    public static final int[] IDS_f = {2130969062, 2130969251};
    public static final int ID_u0 = 5;
    public static final int ID_u2 = 29;
    public static final int ID_u3 = 16;
    public static final int ID_u6 = 0;
    public static final int ID_u7 = 52;
    public static final int ID_v = 0;
    public static final int ID_v0 = 6;
    public static final int ID_v1 = 0;
    public static final int ID_v2 = 30;
    public static final int ID_v3 = 19;
    public static final int ID_v6 = 1;
    public static final int ID_v7 = 53;
    public static final int ID_w = 1;
    public static final int ID_w0 = 7;
    public static final int ID_w1 = 1;
    public static final int ID_w2 = 31;
    public static final int ID_w3 = 20;
    public static final int ID_w6 = 2;
    public static final int ID_w7 = 54;
    /**
     * Eight entries, positions 0 to 7. Ascending order puts 16842994 first, far below the others.
     * Any new value below 2130968723 would likewise have to go at position 0, shifting every
     * existing entry up by one and changing the correct value of every index used with this array.
     */
    public static final int[] IDS_g = {16842994, 2130968723, 2130968724, 2130969404, 2130969405, 2130969614, 2130969858, 2130969861};
    public static final int ID_x = 2;
    public static final int ID_x0 = 8;
    public static final int ID_x1 = 2;
    public static final int ID_x2 = 32;
    public static final int ID_x6 = 3;
    /**
     * ID_w7 above holds 54 and this field holds 57; no field in this naming run holds 55 or 56.
     * Together with ID_y7 and ID_z7, the run continues one by one up to 59, and it carries on
     * through ID_A7 to ID_E7 at 64.
     */
    public static final int ID_x7 = 57;
    public static final int ID_y0 = 9;
    public static final int ID_y1 = 3;
    public static final int ID_y2 = 35;
    public static final int ID_y3 = 0;
    public static final int ID_y6 = 4;
    public static final int ID_y7 = 58;
    public static final int ID_z0 = 10;
    public static final int ID_z1 = 4;
    public static final int ID_z2 = 36;
    public static final int ID_z3 = 1;
    public static final int ID_z5 = 0;
    public static final int ID_z6 = 5;
    public static final int ID_z7 = 59;
    /**
     * Same six values in the same order as IDS_t5, but the two are distinct array objects.
     * Comparing them with == gives false, while java.util.Arrays.equals gives true. Each keeps its
     * own position layout, so editing one leaves the other unchanged.
     */
    public static final int[] IDS_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Two entries. 16843161 sits at position 1 here, at position 0 in IDS_j and alone at position
     * 0 in IDS_u5. The same value can sit at a different position in each array that contains it.
     */
    public static final int[] IDS_i = {16842960, 16843161};
    public static final int[] IDS_j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Eight entries; the first three come from the smaller range of values and the last five from
     * the larger. 2130969028 is at position 3 here, while the same value is at position 12 in
     * IDS_a and is the only entry of IDS_f2.
     */
    public static final int[] IDS_k = {16842964, 16843919, 16844096, 2130969028, 2130969063, 2130969392, 2130969393, 2130969905};
    public static final int[] IDS_t = {2130969899, 2130969900, 2130969902, 2130969903};
    public static final int[] IDS_u = {2130969384, 2130969385, 2130969386};
    public static final int[] IDS_y = {16843033, 2130969889, 2130970081, 2130970082};
    public static final int[] IDS_z = {16843074, 2130970077, 2130970078, 2130970079};
    public static final int[] IDS_A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Twenty-two ascending entries, positions 0 to 21. Its first value, 16842804, is also the
     * first entry of IDS_A, IDS_K7, IDS_F7 and IDS_k4, because it is the smallest value in each of
     * them.
     */
    public static final int[] IDS_B = {16842804, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012, 2130969013, 2130969014, 2130969032, 2130969128, 2130969161, 2130969171, 2130969305, 2130969395, 2130969998, 2130970053};
    /**
     * The longest array here, well over a hundred entries, built largely from consecutive runs
     * with occasional gaps. The largest ID_ value in this class is 64, so no field here can reach
     * its upper positions. Any value inserted in the middle moves every later entry, whatever
     * range it falls in.
     */
    public static final int[] IDS_C = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968620, 2130968621, 2130968622, 2130968623, 2130968651, 2130968694, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968726, 2130968727, 2130968755, 2130968764, 2130968826, 2130968827, 2130968828, 2130968830, 2130968831, 2130968832, 2130968833, 2130968850, 2130968852, 2130968863, 2130968892, 2130968981, 2130968986, 2130968987, 2130968993, 2130968998, 2130969018, 2130969019, 2130969023, 2130969024, 2130969026, 2130969204, 2130969238, 2130969400, 2130969401, 2130969402, 2130969403, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969649, 2130969650, 2130969651, 2130969676, 2130969678, 2130969708, 2130969711, 2130969712, 2130969713, 2130969806, 2130969814, 2130969817, 2130969818, 2130969880, 2130969881, 2130969962, 2130970021, 2130970023, 2130970024, 2130970025, 2130970027, 2130970028, 2130970029, 2130970030, 2130970041, 2130970042, 2130970100, 2130970101, 2130970108, 2130970109, 2130970168, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970198, 2130970199};
    public static final int[] IDS_D = {2130968659, 2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130969221, 2130969222, 2130969478, 2130969627, 2130970166, 2130970167};
    public static final int[] IDS_Q = {16843065, 2130969196, 2130969246, 2130969561, 2130969849, 2130969852, 2130970121, 2130970124, 2130970126};
    public static final int[] IDS_R = {2130968667, 2130969028, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969199, 2130969618, 2130969641, 2130969643, 2130969644};
    public static final int[] IDS_S = {16843072, 2130969263};
    /**
     * Nineteen entries, positions 0 to 18. 2130969641, 2130969643, 2130969644 and 2130969647
     * occupy positions 13 to 16 here, and they make up the whole of IDS_O2 at positions 0 to 3. An
     * index that is right for one of these arrays is wrong for the other.
     */
    public static final int[] IDS_T = {16843039, 16843040, 16843840, 2130968667, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968687, 2130968688, 2130968689, 2130969185, 2130969641, 2130969643, 2130969644, 2130969647, 2130969842, 2130969845};
    public static final int[] IDS_m0 = {2130968628};
    public static final int[] IDS_n0 = {16843071, 16843072, 2130968730, 2130968731, 2130968732, 2130968734, 2130968735, 2130968736, 2130968882, 2130968883, 2130968885, 2130968886, 2130968888};
    public static final int[] IDS_o0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968758, 2130968759, 2130968762, 2130968763, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968780, 2130968781, 2130968782, 2130968784, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130969045, 2130969197, 2130969225, 2130969230, 2130969729, 2130969842, 2130969845, 2130969854, 2130970043, 2130970058};
    public static final int[] IDS_e1 = {2130968757, 2130968776, 2130968777, 2130968778, 2130969821, 2130969862, 2130969864};
    public static final int[] IDS_m1 = {2130969247, 2130969249, 2130969250};
    public static final int[] IDS_n1 = {2130968802, 2130968805};
    public static final int[] IDS_q1 = {2130968803, 2130969466, 2130969822};
    public static final int[] IDS_u1 = {2130968817, 2130968818, 2130968819, 2130968890, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969079, 2130969179, 2130969481, 2130969799, 2130969801, 2130969906, 2130970083, 2130970085, 2130970086, 2130970094, 2130970099};
    public static final int[] IDS_S1 = {2130969314, 2130969315};
    /**
     * Five entries: three from the smaller range, followed by two from the larger range. Ascending
     * order alone decides that split, so the boundary between the two groups falls between
     * positions 2 and 3.
     */
    public static final int[] IDS_V1 = {16843173, 16843551, 16844359, 2130968629, 2130969301};
    public static final int[] IDS_W1 = {16843015, 2130968721, 2130968728, 2130968729};
    /**
     * A long array sharing most of its values with IDS_Y1, IDS_a2 and IDS_U2, yet each of those
     * has its own gaps. For example, this array holds 2130969334, 2130969350 and 2130969357 in one
     * unbroken run. IDS_a2 lacks the first and last of these, and IDS_U2 lacks 2130969350, so
     * later positions differ from one array to the next.
     */
    public static final int[] IDS_X1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968633, 2130968676, 2130968677, 2130968678, 2130968749, 2130968871, 2130968872, 2130969004, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969187, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969375, 2130969388, 2130969595, 2130969596, 2130969659, 2130969669, 2130969674, 2130969702, 2130969703, 2130969704, 2130970129, 2130970131, 2130970133, 2130970173};
    public static final int[] IDS_Y1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968676, 2130968677, 2130968678, 2130968749, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968868, 2130968871, 2130968872, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969187, 2130969307, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969375, 2130969383, 2130969388};
    public static final int[] IDS_Z1 = {2130968874, 2130969673};
    /**
     * Close to IDS_X1, but it adds values such as 16843189, 16843190, 2130968867 and 2130968979.
     * It also drops 2130969334 and 2130969357. Every difference shifts the positions that follow,
     * so no index may be shared between these two arrays.
     */
    public static final int[] IDS_a2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968633, 2130968676, 2130968677, 2130968678, 2130968749, 2130968867, 2130968871, 2130968872, 2130968979, 2130969004, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969187, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969375, 2130969388, 2130969595, 2130969596, 2130969659, 2130969669, 2130969674, 2130969704, 2130970131, 2130970133};
    public static final int[] IDS_b2 = {2130969300, 2130969904};
    public static final int[] IDS_c2 = {16842931, 2130969310, 2130969311, 2130969313, 2130969362, 2130969373, 2130969374};
    public static final int[] IDS_d2 = {2130968649, 2130968948, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968956, 2130968957, 2130968960, 2130969558};
    public static final int[] IDS_e2 = {2130968638, 2130968639, 2130968675, 2130968825, 2130969010, 2130969183, 2130969879, 2130970065};
    /**
     * Single entry, position 0 only. Its value, 2130969028, occurs in many other arrays here,
     * including IDS_a, IDS_k, IDS_R, IDS_g2, IDS_k2, IDS_d3, IDS_D4, IDS_F4 and IDS_i5. For
     * example, it sits at position 1 in IDS_D4 but at position 8 in IDS_F4.
     */
    public static final int[] IDS_f2 = {2130969028};
    public static final int[] IDS_g2 = {2130968816, 2130969028, 2130969073, 2130969197, 2130969854, 2130969860};
    public static final int[] IDS_h2 = {2130968679, 2130968680};
    public static final int[] IDS_k2 = {16842766, 2130968667, 2130968668, 2130968693, 2130969028, 2130969045, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969197, 2130969223, 2130969480, 2130969699, 2130969729, 2130969842, 2130969845, 2130969854, 2130970159};
    /**
     * One entry, 2130968679, which is also position 0 of the two-entry IDS_h2. The two arrays are
     * separate objects even though this one matches the front of the other.
     */
    public static final int[] IDS_A2 = {2130968679};
    public static final int[] IDS_C2 = {2130969284, 2130969397};
    public static final int[] IDS_F2 = {2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168};
    public static final int[] IDS_G2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969160, 2130969170, 2130969171, 2130969172, 2130970139};
    public static final int[] IDS_H2 = {16843017, 16843264, 2130969180};
    public static final int[] IDS_L2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] IDS_M2 = {16843173, 16844052};
    public static final int[] IDS_N2 = {2130968631, 2130968690, 2130968715, 2130968891, 2130968914, 2130969239, 2130969240, 2130969241, 2130969242, 2130969639, 2130969743, 2130969744, 2130969794, 2130970181};
    public static final int[] IDS_O2 = {2130969641, 2130969643, 2130969644, 2130969647};
    public static final int[] IDS_P2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968947, 2130969182, 2130969595, 2130969597, 2130970129, 2130970131, 2130970133};
    /**
     * Twenty-one entries. The first sixteen are identical to those of IDS_S2, but the tails differ
     * by one step: here they are 2130970183 to 2130970187, there 2130970182 to 2130970186. So
     * 2130970183 is at position 16 here and at position 17 in IDS_S2.
     */
    public static final int[] IDS_Q2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968947, 2130969182, 2130969595, 2130969597, 2130970131, 2130970133, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187};
    public static final int[] IDS_R2 = {2130968947, 2130969004, 2130969182, 2130969298, 2130969597, 2130969659, 2130969662, 2130969663, 2130969664, 2130969665, 2130969865, 2130970131};
    /**
     * Also twenty-one entries, and it differs from IDS_Q2 only after position 15. Its tail starts
     * one lower, at 2130970182, so it holds that value where IDS_Q2 does not, and it lacks
     * IDS_Q2's last value, 2130970187.
     */
    public static final int[] IDS_S2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968947, 2130969182, 2130969595, 2130969597, 2130970131, 2130970133, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186};
    public static final int[] IDS_T2 = {2130969182, 2130969597, 2130969598, 2130969599, 2130969629, 2130969631, 2130969632, 2130970135, 2130970136, 2130970137, 2130970170, 2130970171, 2130970172};
    /**
     * Seventy-six entries, positions 0 to 75, so every ID_ value in this class, the highest being
     * 64, fits inside it. Most of its body is the long shared run also found in IDS_X1 and IDS_Y1,
     * though here 2130969350 is absent.
     */
    public static final int[] IDS_U2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968676, 2130968677, 2130968678, 2130968749, 2130968871, 2130968872, 2130969187, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969375, 2130969388, 2130969479, 2130969483, 2130969560, 2130969564};
    public static final int[] IDS_V2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968991, 2130968996, 2130969513, 2130969853};
    public static final int[] IDS_W2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] IDS_X2 = {2130969243, 2130969248};
    public static final int[] IDS_Y2 = {16843436, 16843437};
    public static final int[] IDS_Z2 = {2130968660, 2130968661, 2130968662, 2130968663};
    public static final int[] IDS_a3 = {2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443};
    public static final int[] IDS_b3 = {16843296};
    public static final int[] IDS_d3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968899, 2130969028, 2130969224, 2130969226, 2130969227, 2130969228, 2130969231, 2130969232, 2130969729, 2130969842, 2130969845, 2130969937, 2130969938};
    public static final int[] IDS_x3 = {2130968756, 2130969821, 2130969864};
    public static final int[] IDS_B3 = {16843277, 2130968964, 2130968965, 2130968966, 2130968967, 2130969625, 2130969710, 2130970204, 2130970205, 2130970206};
    public static final int[] IDS_K3 = {16843191, 16843192, 16843193, 16843194, 2130969261, 2130969276, 2130969277, 2130969285, 2130969286, 2130969290};
    public static final int[] IDS_V3 = {16843237, 2130968733, 2130968758, 2130968760, 2130968761, 2130968762, 2130969729, 2130969842, 2130969845, 2130969901, 2130969937, 2130969938};
    /**
     * Two entries, identical in content to IDS_a4 while remaining a separate object. Its second
     * value, 2130970160, is also the whole of IDS_x5, where it sits at position 0 instead of 1.
     */
    public static final int[] IDS_W3 = {2130968728, 2130970160};
    public static final int[] IDS_Z3 = {2130968992, 2130968994, 2130968995, 2130968997};
    /**
     * Same two values as IDS_W3, in the same order. Changing either array leaves the other as it
     * was, so an edit meant to apply to both has to be made twice.
     */
    public static final int[] IDS_a4 = {2130968728, 2130970160};
    /**
     * The pair 2130969842 and 2130969845 recurs as neighbouring entries in many arrays here, such
     * as IDS_T, IDS_o0, IDS_k2, IDS_d3, IDS_V3, IDS_F4, IDS_f5 and IDS_t6. Here they alone fill
     * positions 0 and 1.
     */
    public static final int[] IDS_d4 = {2130969842, 2130969845};
    public static final int[] IDS_g4 = {16843958, 16844159, 2130969395};
    public static final int[] IDS_k4 = {16842804, 16844159, 2130969395};
    public static final int[] IDS_o4 = {2130968804, 2130969299};
    public static final int[] IDS_p4 = {2130969618, 2130969947, 2130970084};
    public static final int[] IDS_t4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] IDS_u4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968875, 2130969231, 2130969232, 2130969516, 2130969517, 2130969628, 2130969850, 2130969851, 2130970111};
    public static final int[] IDS_v4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969698, 2130969939};
    public static final int[] IDS_w4 = {2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570};
    public static final int[] IDS_x4 = {2130968632, 2130968633, 2130969004, 2130969594, 2130969596, 2130969659, 2130969702, 2130969703, 2130969704, 2130970131};
    public static final int[] IDS_y4 = {2130969630, 2130969633};
    public static final int[] IDS_z4 = {2130968636, 2130968946, 2130969307, 2130969572, 2130969595, 2130969855};
    public static final int[] IDS_A4 = {2130968968, 2130969308};
    public static final int[] IDS_B4 = {2130969995, 2130969996, 2130969997};
    public static final int[] IDS_C4 = {16843093, 16843097, 16843173, 2130969437, 2130969842};
    public static final int[] IDS_D4 = {2130968667, 2130969028, 2130969259, 2130969260, 2130969266, 2130969267, 2130969271, 2130969272, 2130969273, 2130969288, 2130969289, 2130969290, 2130969304, 2130969514};
    public static final int[] IDS_E4 = {2130969190, 2130969269, 2130969515};
    /**
     * Thirty-four entries, positions 0 to 33. Its first four values are from the smaller range, so
     * the larger range begins at position 4. It shares several values with IDS_D4, for example
     * 2130969514 at position 26 here and at position 13 there.
     */
    public static final int[] IDS_F4 = {16842931, 16842964, 16842973, 16843039, 2130968697, 2130968994, 2130968995, 2130969016, 2130969028, 2130969190, 2130969260, 2130969262, 2130969265, 2130969266, 2130969267, 2130969268, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969287, 2130969290, 2130969292, 2130969514, 2130969842, 2130969845, 2130969940, 2130969941, 2130969942, 2130969943, 2130970113};
    public static final int[] IDS_G4 = {2130968799, 2130969994};
    public static final int[] IDS_H4 = {2130968650, 2130969000, 2130969001, 2130969002, 2130969394, 2130969475, 2130969482, 2130969600, 2130969623, 2130969635, 2130969742, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130970117, 2130970118, 2130970119};
    public static final int[] IDS_I4 = {16843126, 16843465, 2130969638};
    public static final int[] IDS_J4 = {2130969898};
    public static final int[] IDS_K4 = {16842972, 16843551, 2130969350, 2130969595, 2130970173};
    public static final int[] IDS_L4 = {2130969466};
    public static final int[] IDS_N4 = {2130969562, 2130970165};
    public static final int[] IDS_O4 = {2130969640, 2130969646};
    public static final int[] IDS_P4 = {16842948, 16842987, 16842993, 2130969112, 2130969113, 2130969114, 2130969124, 2130969125, 2130969309, 2130969724, 2130969878, 2130969890};
    public static final int[] IDS_Q4 = {2130969254};
    public static final int[] IDS_R4 = {2130968686};
    public static final int[] IDS_T4 = {16842970, 16843039, 16843296, 16843364, 2130968806, 2130968866, 2130968972, 2130969186, 2130969233, 2130969306, 2130969705, 2130969706, 2130969803, 2130969804, 2130969944, 2130969954, 2130970174};
    public static final int[] IDS_U4 = {2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904};
    public static final int[] IDS_f5 = {2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130969842, 2130969845, 2130969937, 2130969938};
    public static final int[] IDS_g5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969188, 2130969189, 2130969302, 2130969303, 2130970066, 2130970067, 2130970068, 2130970069, 2130970070, 2130970074, 2130970075, 2130970076, 2130970080, 2130970121, 2130970122, 2130970123, 2130970125};
    public static final int[] IDS_h5 = {2130969868, 2130969869, 2130969870};
    public static final int[] IDS_i5 = {16843039, 2130968612, 2130968634, 2130968664, 2130968667, 2130968668, 2130969028, 2130969476};
    public static final int[] IDS_r5 = {16842930, 16843126, 16843131, 16843362, 2130969677};
    public static final int[] IDS_s5 = {16842960, 2130968873};
    public static final int[] IDS_t5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] IDS_u5 = {16843161};
    public static final int[] IDS_v5 = {2130968973};
    public static final int[] IDS_w5 = {16843044, 16843045, 16843074, 2130969857, 2130969883, 2130969958, 2130969959, 2130969963, 2130970071, 2130970072, 2130970073, 2130970120, 2130970127, 2130970128};
    public static final int[] IDS_x5 = {2130970160};
    public static final int[] IDS_y5 = {16842754, 16842994, 16843087};
    /**
     * Twenty-six entries from 2130969966 up to 2130969993. The run is consecutive except that
     * 2130969988 and 2130969990 are absent. As a result, position equals the value minus
     * 2130969966 only up to position 21; after each gap the offset grows by one.
     */
    public static final int[] IDS_C5 = {2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969987, 2130969989, 2130969991, 2130969992, 2130969993};
    /**
     * Sixteen entries; the first twelve are from the smaller range and the last four from the
     * larger. 2130969161, 2130969171, 2130969998 and 2130970053 are also the last four entries of
     * IDS_B, at positions 18 to 21 there.
     */
    public static final int[] IDS_d6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969161, 2130969171, 2130969998, 2130970053};
    public static final int[] IDS_r6 = {2130970048};
    /**
     * Sixty-five entries with positions 0 to 64, which is exactly the span the ID_ fields in this
     * class reach, since their highest value is 64. Deleting even its last entry would make
     * position 64 throw for any code that reads it.
     */
    public static final int[] IDS_t6 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969064, 2130969192, 2130969193, 2130969194, 2130969195, 2130969200, 2130969201, 2130969202, 2130969203, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969670, 2130969671, 2130969672, 2130969695, 2130969696, 2130969697, 2130969842, 2130969845, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969951, 2130969952, 2130969953};
    public static final int[] IDS_F7 = {16842804, 2130969043, 2130969044};
    /**
     * Thirty entries, positions 0 to 29. It overlaps IDS_a in 2130968876 through 2130968881,
     * 2130969415, 2130969677, 2130969946 and 2130970083. Each of these sits two or more positions
     * later here than in IDS_a, because extra smaller values come first in this array.
     */
    public static final int[] IDS_J7 = {16842927, 16843072, 2130968722, 2130968814, 2130968815, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130969415, 2130969416, 2130969477, 2130969514, 2130969616, 2130969617, 2130969677, 2130969946, 2130969948, 2130969949, 2130970083, 2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970095, 2130970096};
    public static final int[] IDS_K7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667};
    public static final int[] IDS_L7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970129};
    public static final int[] IDS_M7 = {16842960, 2130968657, 2130968869, 2130968870, 2130969021, 2130969308, 2130969592, 2130969659, 2130969891, 2130970130, 2130970132};
    public static final int[] IDS_N7 = {2130968873, 2130969719, 2130969720, 2130969721, 2130969722};
    public static final int[] IDS_O7 = {16842752, 16842970, 2130969642, 2130969645, 2130970063};
    public static final int[] IDS_P7 = {16842964, 2130968667, 2130968668};
    public static final int[] IDS_Q7 = {16842948};
    /**
     * Three ascending entries, positions 0 to 2. Its second value, 16842994, is also the first
     * entry of IDS_g and the second of IDS_y5, again at different positions in each array.
     */
    public static final int[] IDS_R7 = {16842960, 16842994, 16842995};
}
