package com.landatia.sdk.ble;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the milk machine behind the BLE SDK (com.landatia.sdk.ble): hardware 3.0.0 with
 * the firmware version of the setting "ble.firmware". It keeps what it was sent and answers each
 * frame the way the app's parsers read it. Its tanks are always in place and full, its water is
 * always at the set temperature, and every self-check passes.
 *
 * A frame is 0x24, then the payload and its CRC-16/MODBUS (init FFFF, polynomial A001, low byte
 * first), each byte escaped (24 as DB DC, 2A as DC DB, DB as DB DB, DC as DC DC), then 0x2A. The
 * payload's first byte is the command. Frames between two 0xC0 bytes (the older protocol, which
 * the app sends along with its version request) are kept but not answered.
 *
 * Activation status: 00 new, 01 prepaid (milk needs charged millilitres), 02 activated for good.
 * Milk results: 00 made, 05 not activated, 06 prepaid millilitres used up or past their end time.
 */
final class MilkMachine {

    private static final int START = 0x24;
    private static final int END = 0x2A;
    private static final int OLD = 0xC0;

    private final StandInBle ble;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int open = -1;

    private final String firmware;
    private final String sn;
    private final byte[] mcuId;
    private final byte[] sign;

    private int active;
    private long quotaMl;
    private long quotaEnd;
    private long usedMl;
    private long clockOffset;
    private int ratio;
    private int temperature = 45;
    private int volume = 120;
    private boolean locked;
    private int lockTime = 30;
    private int nightVol = 100;
    private int nightLight = 100;
    private int nightDigitube = 100;
    private int nightLed;
    private int nextId = 1;
    /** One-key records not yet acknowledged by the app: id, millilitres, time. */
    private final List<long[]> records = new ArrayList<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private long imageBase = -1;

    MilkMachine(StandInBle ble, String address, String firmware) {
        this.ble = ble;
        this.firmware = firmware;
        sn = ("S" + address.replace(":", "") + "000000000000").substring(0, 13);
        mcuId = md5(address);
        sign = md5(sn);
    }

    synchronized void connected() {
        open = -1;
    }

    /** Takes one write; a write may hold part of a frame or several frames. */
    synchronized void receive(byte[] chunk) {
        for (byte b : chunk) {
            int v = b & 0xFF;
            if (open < 0) {
                if (v != START && v != OLD) {
                    continue;
                }
                open = v;
                frame.reset();
            } else if (v == START && open == START || v == OLD && open == OLD && frame.size() == 1) {
                frame.reset();
            }
            frame.write(v);
            if (frame.size() > 1 && (open == START && v == END || open == OLD && v == OLD)) {
                open = -1;
                byte[] f = frame.toByteArray();
                ble.keep(f);
                if ((f[0] & 0xFF) == START) {
                    answer(f);
                }
            }
        }
    }

    private void answer(byte[] f) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 1; i < f.length - 1; i++) {
            int v = f[i] & 0xFF;
            if ((v == 0xDB || v == 0xDC) && i + 1 < f.length - 1) {
                int next = f[++i] & 0xFF;
                v = v == 0xDB ? (next == 0xDC ? START : 0xDB) : (next == 0xDB ? END : 0xDC);
            }
            data.write(v);
        }
        byte[] p = data.toByteArray();
        if (p.length < 3) {
            return;
        }
        byte[] crc = crc(p, p.length - 2);
        if (crc[0] != p[p.length - 2] || crc[1] != p[p.length - 1]) {
            reply(0x00, p[0] & 0xFF);
            return;
        }
        switch (p[0] & 0xFF) {
            case 0x01:
                version();
                break;
            case 0x02:  // activation: isForever (BCD), the server's sign
                active = p[1] == 0x01 ? 2 : 1;
                reply(0x02, active);
                break;
            case 0x03:  // link and status
                status();
                break;
            case 0x04:  // charge: isForever (BCD), total millilitres, end time, sign
                active = p[1] == 0x01 ? 2 : 1;
                quotaMl = u32(p, 2);
                quotaEnd = u32(p, 6);
                reply(0x04, 0x00);
                break;
            case 0x21:
                milk(u16(p, 1));
                break;
            case 0x22:  // warm water and self-clean run without an answer
            case 0x23:
                break;
            case 0x24:  // one-key record or stored record p[1..2] is saved by the app
            case 0x26:
                for (Iterator<long[]> it = records.iterator(); it.hasNext(); ) {
                    if (it.next()[0] == u16(p, 1)) {
                        it.remove();
                    }
                }
                if ((p[0] & 0xFF) == 0x26) {
                    nextRecord();
                }
                break;
            case 0x25:
                reply(0x25, records.size() >> 8, records.size());
                nextRecord();
                break;
            case 0x33:  // ratio * 10000, time, water temperature, time
                int r = u16(p, 1);
                int t = p[7] & 0xFF;
                if (r < 1170 || r > 2490) {
                    reply(0x33, 0x01);
                } else if (t < 40 || t > 60) {
                    reply(0x33, 0x02);
                } else {
                    ratio = r;
                    temperature = t;
                    long now = now();
                    reply(0x33, 0x00, ratio >> 8, ratio, (int) (now >> 24), (int) (now >> 16), (int) (now >> 8), (int) now, temperature);
                }
                break;
            case 0x37:
                if ((p[1] & 0xFF) >= 40 && (p[1] & 0xFF) <= 60) {
                    temperature = p[1] & 0xFF;
                }
                reply(0x38, temperature);
                break;
            case 0x39:
                volume = u16(p, 1);
                reply(0x3A, volume >> 8, volume);
                break;
            case 0x41:
                clockOffset = u32(p, 1) - System.currentTimeMillis() / 1000;
                reply(0x41, 0x00);
                break;
            case 0x43:
                locked = p[1] != 0;
                lockTime = u16(p, 2);
                reply(0x43, 0x00);
                break;
            case 0x44:
                reply(0x44, locked ? 1 : 0, lockTime >> 8, lockTime);
                break;
            case 0x47:  // clean value, then per gear: 00, gear, millilitres
                ByteArrayOutputStream ack = new ByteArrayOutputStream();
                ack.write(0x47);
                ack.write(0x00);
                for (int i = 3; i + 3 < p.length - 2; i += 4) {
                    ack.write(0x00);
                    ack.write(p[i + 1]);
                    ack.write(0x00);
                    ack.write(p[i + 2]);
                    ack.write(p[i + 3]);
                }
                send(ack.toByteArray());
                break;
            case 0x48:  // set millilitres, measured millilitres
                reply(0x48, u16(p, 1) > 0 && u16(p, 3) > 0 ? 0x00 : 0x01);
                break;
            case 0x49:  // back to the factory calibration
                reply(0x49, 0x00);
                break;
            case 0x4A:
                nightVol = p[1] & 0xFF;
                reply(0x4A, 0x00);
                break;
            case 0x4B:
                reply(0x4B, nightVol);
                break;
            case 0x4C:
                nightLight = p[1] & 0xFF;
                nightDigitube = p[2] & 0xFF;
                reply(0x4C, 0x00, 0x00);
                break;
            case 0x4D:
                reply(0x4D, nightLight, nightDigitube);
                break;
            case 0x4E:
                nightLed = p[1] & 0xFF;
                reply(0x4E, 0x00);
                break;
            case 0x4F:
                reply(0x4F, nightLed);
                break;
            case 0xB1:  // self-check step: step, 00 (checked), 00 (no fault)
                reply(0xB1, p[1] & 0xFF, 0x00, 0x00);
                break;
            case 0x0F:  // firmware upgrade: boot loader 2.0.0, 64-byte packets
                image.reset();
                imageBase = -1;
                reply(0x0F, 0x00);
                reply(0x10, 0x00, 2, 0, 0, 0, 0, 0, 0x00, 0x40);
                break;
            case 0x10:
                upgrade(p);
                break;
            default:
                reply(0x00, p[0] & 0xFF);
        }
    }

    /** 10 05 size, 10 01 address data, 10 03 address length CRC, 10 04 done. */
    private void upgrade(byte[] p) {
        int step = p[1] & 0xFF;
        if (step == 0x05) {
            image.reset();
            imageBase = -1;
            reply(0x10, 0x05, 0x00);
        } else if (step == 0x01) {
            long address = u32(p, 2);
            if (imageBase < 0) {
                imageBase = address;
            }
            if (address == imageBase + image.size()) {
                image.write(p, 6, p.length - 8);
            }
            reply(0x10, 0x01, address <= imageBase + image.size() ? 0x00 : 0x01);
        } else if (step == 0x03) {
            byte[] received = image.toByteArray();
            byte[] crc = crc(received, received.length);
            boolean ok = received.length == u32(p, 6) && crc[0] == p[10] && crc[1] == p[11];
            reply(0x10, 0x03, ok ? 0x00 : 0x01);
        }
    }

    private void version() {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0x01);
        String[] v = (firmware + ".0.0.0").split("\\.");
        for (int i = 0; i < 4; i++) {
            p.write(Integer.parseInt(v[i]));
        }
        p.write(3);  // protocol 3.0.0
        p.write(0);
        p.write(0);
        p.write(3);  // hardware 3.0.0
        p.write(0);
        p.write(0);
        p.write(active);
        p.write(sn.getBytes(), 0, 13);
        p.write(mcuId, 0, 16);
        p.write(sign, 0, 16);
        send(p.toByteArray());
    }

    /** Set temperature at 8, water volume at 13-14, tanks at 23-26, water temperature at 27,
     * millilitres made and not yet reported at 28-31 (byte 0 being the 0x24): none, as each
     * one-key record reports its millilitres as it is made. */
    private void status() {
        byte[] p = new byte[31];
        p[0] = 0x03;
        p[7] = (byte) temperature;
        p[12] = (byte) (volume >> 8);
        p[13] = (byte) volume;
        p[22] = p[23] = p[24] = p[25] = 0x01;
        p[26] = (byte) temperature;
        send(p);
    }

    private void milk(int ml) {
        if (active == 0) {
            reply(0x21, 0x05);
            return;
        }
        if (active == 1 && (usedMl + ml > quotaMl || quotaEnd > 0 && now() > quotaEnd)) {
            reply(0x21, 0x06);
            return;
        }
        usedMl += ml;
        long[] record = {nextId++ & 0xFFFF, ml, now()};
        records.add(record);
        reply(0x21, 0x00);
        send(record(0x24, record));
    }

    private void nextRecord() {
        if (!records.isEmpty()) {
            send(record(0x26, records.get(0)));
        }
    }

    private static byte[] record(int command, long[] r) {
        return new byte[]{(byte) command, (byte) (r[0] >> 8), (byte) r[0], (byte) (r[1] >> 8), (byte) r[1],
                (byte) (r[2] >> 24), (byte) (r[2] >> 16), (byte) (r[2] >> 8), (byte) r[2]};
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private void reply(int... payload) {
        byte[] p = new byte[payload.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = (byte) payload[i];
        }
        send(p);
    }

    /** Frames the payload and notifies it. */
    private void send(byte[] payload) {
        byte[] crc = crc(payload, payload.length);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(START);
        for (int i = 0; i < payload.length + 2; i++) {
            int v = (i < payload.length ? payload[i] : crc[i - payload.length]) & 0xFF;
            if (v == START || v == 0xDB) {
                f.write(0xDB);
                f.write(v == START ? 0xDC : 0xDB);
            } else if (v == END || v == 0xDC) {
                f.write(0xDC);
                f.write(v == END ? 0xDB : 0xDC);
            } else {
                f.write(v);
            }
        }
        f.write(END);
        ble.notifyValue(f.toByteArray());
    }

    private static byte[] crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    private static int u16(byte[] p, int i) {
        return (p[i] & 0xFF) << 8 | (p[i + 1] & 0xFF);
    }

    private static long u32(byte[] p, int i) {
        return (long) u16(p, i) << 16 | u16(p, i + 2);
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
