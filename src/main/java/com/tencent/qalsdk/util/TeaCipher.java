/*
 * Encrypts and decrypts byte arrays with 16-round TEA under a 16-byte key, in a chained mode.
 * Before enciphering, each 8-byte block is XORed with the previous ciphertext block. After
 * enciphering, it is XORed with the previous block's pre-cipher value. encrypt lays out a header
 * byte, random pad bytes, two random salt bytes, the data and seven zero bytes, and feeds each
 * full block to processBlock. decrypt walks the same layout through decryptNextBlock and rejects
 * input whose sizes or trailing zeros do not fit. Both share the position and block fields and
 * reset them first, so an instance holds one operation at a time.
 */
package com.tencent.qalsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

// TEA with 16 rounds, used in a chained block mode with random padding
class TeaCipher
{
  private boolean firstBlock = true;
  private byte[] key;
  private byte[] output;
  private byte[] plainBlock;
  private byte[] prevBlock;
  private Random random = new SecureRandom();
  private int counter;
  private int padPos;
  private int processed;
  private int prevPos;
  private int outPos;

  /**
   * Reads up to eight bytes big-endian. Every call here reads four bytes, so the value is below
   * 2^32 and the shifted half is zero, leaving an unsigned 32-bit word: bytes 01 02 03 04 give
   * 0x01020304.
   */
  private static long bytesToLong(byte[] data, int offset, int length)
  {
    int end;
    if (length > 8)
      end = offset + 8;
    else
      end = length + offset;
    long value = 0L;
    for (; offset < end; offset++)
    {
      value <<= 8;
      value |= data[offset] & 0xFF;
    }
    return 0xFFFFFFFFL & value | value >>> 32;
  }

  protected byte[] decrypt(byte[] in, int offset, int length, byte[] key)
  {
    int outIndex = 0;
    this.prevPos = 0;
    this.outPos = 0;
    this.key = key;
    // Its zero bytes act as the previous ciphertext of the first block, matching the zeroed
    // prevBlock that encrypt chains its first block with. After the first block boundary, buffer
    // becomes the input itself.
    byte[] buffer = new byte[offset + 8];

    if (length % 8 != 0 || length < 16)
      return null;
    this.prevBlock = decipher(in, offset);
    this.padPos = (this.prevBlock[0] & 0x7);
    // Subtracts the header, pad, two salt and seven zero bytes: a 16-byte input with pad 1 holds
    // 16 - 1 - 10 = 5 data bytes.
    int count = length - this.padPos - 10;
    if (count < 0)
      return null;
    for (int j = offset; j < buffer.length; j++)
      buffer[j] = 0;
    this.output = new byte[count];
    this.prevPos = 0;
    this.outPos = 8;
    this.processed = 8;
    // Steps past the header byte and the pad bytes, so the salt starts at index pad + 1.
    this.padPos += 1;
    // skip the two salt bytes
    this.counter = 1;
    while (this.counter <= 2)
    {
      if (this.padPos < 8)
      {
        this.padPos += 1;
        this.counter += 1;
      }
      if (this.padPos == 8)
      {
        if (!decryptNextBlock(in, offset, length))
          return null;
        buffer = in;
      }
    }
    while (count != 0)
    {
      if (this.padPos < 8)
      {
        this.output[outIndex] = ((byte)(buffer[(this.prevPos + offset + this.padPos)] ^ this.prevBlock[this.padPos]));
        outIndex++;
        count--;
        this.padPos += 1;
      }
      if (this.padPos == 8)
      {
        // outPos still points at the block about to be read, so outPos - 8 is the ciphertext just
        // consumed, which the next block's plaintext is XORed with.
        this.prevPos = (this.outPos - 8);
        if (!decryptNextBlock(in, offset, length))
          return null;
        buffer = in;
      }
    }
    // the seven trailing bytes must all be zero
    this.counter = 1;
    while (this.counter < 8)
    {
      if (this.padPos < 8)
      {
        if ((buffer[(this.prevPos + offset + this.padPos)] ^ this.prevBlock[this.padPos]) != 0)
          return null;
        this.padPos += 1;
      }
      // The zero bytes are the last seven of the input. When padPos reaches eight here,
      // decryptNextBlock finds no input left and returns true.
      if (this.padPos == 8)
      {
        this.prevPos = this.outPos;
        if (!decryptNextBlock(in, offset, length))
          return null;
        buffer = in;
      }
      this.counter += 1;
    }
    return this.output;
  }

  protected byte[] decrypt(byte[] in, byte[] key)
  {
    return decrypt(in, 0, in.length, key);
  }

  /**
   * Output is the data plus ten bytes, plus 0 to 7 pad bytes that round it to a multiple of eight.
   * For 5 data bytes, (5 + 10) % 8 = 7, which gives 1 pad byte and a 16-byte result.
   */
  private byte[] encrypt(byte[] in, int offset, int length, byte[] key)
  {
    this.plainBlock = new byte[8];
    this.prevBlock = new byte[8];
    this.padPos = 1;
    this.counter = 0;
    this.prevPos = 0;
    this.outPos = 0;
    this.key = key;
    this.firstBlock = true;
    this.padPos = ((length + 10) % 8);
    if (this.padPos != 0)
      this.padPos = (8 - this.padPos);
    this.output = new byte[this.padPos + length + 10];
    // The low three bits carry the pad count that decrypt reads back; the upper five bits are
    // random.
    this.plainBlock[0] = ((byte)(this.padPos | nextRandom() & 0xF8));
    for (int i = 1; i <= this.padPos; i++)
      this.plainBlock[i] = ((byte)nextRandom());
    this.padPos += 1;
    for (int i = 0; i < 8; i++)
      this.prevBlock[i] = 0;
    this.counter = 1;
    while (this.counter <= 2)
    {
      if (this.padPos < 8)
      {
        this.plainBlock[this.padPos++] = ((byte)nextRandom());
        this.counter += 1;
      }
      // With seven pad bytes the block is already full, so processBlock runs here before any salt
      // byte is written.
      if (this.padPos == 8)
        processBlock();
    }
    while (length > 0)
    {
      if (this.padPos < 8)
      {
        this.plainBlock[this.padPos++] = in[offset];
        length--;
        offset++;
      }
      if (this.padPos == 8)
        processBlock();
    }
    this.counter = 1;
    while (this.counter <= 7)
    {
      if (this.padPos < 8)
      {
        this.plainBlock[this.padPos++] = 0;
        this.counter += 1;
      }
      if (this.padPos == 8)
        processBlock();
    }
    return this.output;
  }

  protected byte[] encrypt(byte[] in, byte[] key)
  {
    return encrypt(in, 0, in.length, key);
  }

  private byte[] encipher(byte[] block)
  {
    int rounds = 16;
    try
    {
      long y = bytesToLong(block, 0, 4);
      long z = bytesToLong(block, 4, 4);
      long k0 = bytesToLong(this.key, 0, 4);
      long k1 = bytesToLong(this.key, 4, 4);
      long k2 = bytesToLong(this.key, 8, 4);
      long k3 = bytesToLong(this.key, 12, 4);
      long sum = 0L;
      while (rounds-- > 0)
      {
        // Adds the standard TEA delta each round. The mask keeps every long an unsigned 32-bit
        // word.
        sum = sum + 2654435769L & 0xFFFFFFFFL;
        // Since + binds tighter than ^ in Java, this XORs (z << 4) + k0, z + sum and (z >>> 5) +
        // k1.
        y = y + ((z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1) & 0xFFFFFFFFL;
        z = z + ((y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3) & 0xFFFFFFFFL;
      }
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream(8);
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      dataStream.writeInt((int)y);
      dataStream.writeInt((int)z);
      dataStream.close();
      return byteStream.toByteArray();
    }
    catch (IOException e)
    {
    }
    // Null is returned only if writing to the stream throws; decryptNextBlock treats null as
    // failure.
    return null;
  }

  private byte[] decipher(byte[] block, int offset)
  {
    int rounds = 16;
    try
    {
      long y = bytesToLong(block, offset, 4);
      long z = bytesToLong(block, offset + 4, 4);
      long k0 = bytesToLong(this.key, 0, 4);
      long k1 = bytesToLong(this.key, 4, 4);
      long k2 = bytesToLong(this.key, 8, 4);
      long k3 = bytesToLong(this.key, 12, 4);
      // Starts from sixteen deltas modulo 2^32 (2654435769 × 16 − 9 × 2^32 = 3816266640), the sum
      // that encipher ends with, and undoes the rounds in reverse.
      long sum = 3816266640L;
      while (rounds-- > 0)
      {
        z = z - ((y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3) & 0xFFFFFFFFL;
        y = y - ((z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1) & 0xFFFFFFFFL;
        sum = sum - 2654435769L & 0xFFFFFFFFL;
      }
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream(8);
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      dataStream.writeInt((int)y);
      dataStream.writeInt((int)z);
      dataStream.close();
      return byteStream.toByteArray();
    }
    catch (IOException e)
    {
    }
    return null;
  }

  private byte[] decipherBlock(byte[] block)
  {
    return decipher(block, 0);
  }

  /**
   * First XORs plainBlock with the previous ciphertext at prevPos, or with the zeroed prevBlock on
   * the first block. It then enciphers the block into output at outPos and XORs that with
   * prevBlock. The pre-cipher block is kept in prevBlock for the next call.
   */
  private void processBlock()
  {
    this.padPos = 0;
    while (this.padPos < 8)
    {
      if (this.firstBlock)
        this.plainBlock[this.padPos] = ((byte)(this.plainBlock[this.padPos] ^ this.prevBlock[this.padPos]));
      else
        this.plainBlock[this.padPos] = ((byte)(this.plainBlock[this.padPos] ^ this.output[(this.prevPos + this.padPos)]));
      this.padPos += 1;
    }
    System.arraycopy(encipher(this.plainBlock), 0, this.output, this.outPos, 8);
    this.padPos = 0;
    while (this.padPos < 8)
    {
      this.output[this.outPos + this.padPos] ^= this.prevBlock[this.padPos];
      this.padPos += 1;
    }
    System.arraycopy(this.plainBlock, 0, this.prevBlock, 0, 8);
    this.prevPos = this.outPos;
    this.outPos += 8;
    this.padPos = 0;
    this.firstBlock = false;
  }

  /**
   * XORs the ciphertext at outPos with prevBlock and deciphers it back into prevBlock; processed
   * counts the input bytes deciphered so far. When input runs out it returns true without
   * deciphering, and it returns false only when decipher gives null.
   */
  private boolean decryptNextBlock(byte[] in, int offset, int length)
  {
    this.padPos = 0;
    while (this.padPos < 8)
    {
      if (this.processed + this.padPos >= length)
        return true;
      this.prevBlock[this.padPos] = ((byte)(in[(this.outPos + offset + this.padPos)] ^ this.prevBlock[this.padPos]));
      this.padPos += 1;
    }
    this.prevBlock = decipherBlock(this.prevBlock);
    if (this.prevBlock == null)
      return false;
    this.processed += 8;
    this.outPos += 8;
    this.padPos = 0;
    return true;
  }

  private int nextRandom()
  {
    return this.random.nextInt();
  }

  /**
   * Gives fallbackLength random bytes whenever decrypt returns null, so the caller gets bytes
   * either way.
   */
  private byte[] decryptOrRandom(byte[] in, byte[] key, int fallbackLength)
  {
    byte[] result = decrypt(in, 0, in.length, key);
    if (result == null)
      result = randomBytes(fallbackLength);
    return result;
  }

  private byte[] randomBytes(int length)
  {
    byte[] bytes = new byte[length];
    this.random.nextBytes(bytes);
    return bytes;
  }
}
