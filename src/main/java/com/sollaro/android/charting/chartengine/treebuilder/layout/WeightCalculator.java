package com.sollaro.android.charting.chartengine.treebuilder.layout;

import java.util.Vector;

/**
 * Splits a total pixel length among elements of three types: 0 takes a fixed pixel count, 1 takes
 * a percent of the total, and 2 shares whatever is left equally.
 */
public class WeightCalculator
{
   /**
    * Rebuilt on every call to calculateWeight. This same array is what that call returns.
    */
   private int[] result;

   /**
    * Calculates the distribution of space among a group of elements, using the
    * given remaining total to resolve relative weights.
    *
    * @param total to use for percent resolution
    * @param elemWeights
    * @return the calculated weight (in pixels) for each element
    */
   public int[] calculateWeight(int total, Vector elemWeights)
   {
      result = new int[elemWeights.size()];
      int absoluteSpace = calculateAbsolute(elemWeights);
      // this step must be done exactly in this order, to make sure anything left behind finishes up with the rest
      int relativeSpace = calculateRelative(total, absoluteSpace, elemWeights);
      // Rounding of the relative pixels also lands in the rest. Example: total 200, absolute 50,
      // one 25% element and one rest element gives relative 50 and rest 100.
      int restSpace = total - absoluteSpace - relativeSpace;
      calculateRest(restSpace, elemWeights);
      return result;
   }
   
   private int calculateAbsolute(Vector data)
   {
      int elements = data.size();
      int totalAbsPixels = 0;
      for (int i = 0; i < elements; i++)
      {
         ElementWeight elem = (ElementWeight) data.elementAt(i);
         // Type codes: 0 absolute, 1 relative (percent), 2 rest.
         if (elem.getType() == ElementWeight.ABSOLUTE)
         {
            int absWeight = (int) Math.round(elem.getWeight());
            result[i] = absWeight;
            totalAbsPixels += absWeight;
         }
      }
      return totalAbsPixels;
   }

   private int calculateRelative(int total, int absoluteSpace, Vector data)
   {
      double totalPercWeight = getTotalPercent(data);
      boolean isRest = getRestExist(data);

      int totalSpaceForRelative = total - absoluteSpace;
      // Relative elements keep 0 here. Rest members then share total - absoluteSpace, which is
      // zero or negative.
      if (totalSpaceForRelative <= 0) return 0;

      // Percent of the total still free. Example: total 200, absolute 50 gives 75.0.
      double availablePercent = 100 * ((double) totalSpaceForRelative / total);
      // relative weights are scaled to the available space unless rest members can absorb the remainder
      double multiplier = isRest && !(totalPercWeight > availablePercent) ? 1.0 : availablePercent / totalPercWeight;
      
      int elements = data.size();
      int totalRelPixels = 0;
      for (int i = 0; i < elements; i++)
      {
         ElementWeight elem = (ElementWeight) data.elementAt(i);
         if (elem.getType() == ElementWeight.RELATIVE)
         {
            double relPixels = elem.getWeight() * multiplier;
            relPixels *= total; // multiplication by total to obtain space in pixels
            relPixels /= 100; // division by 100 to convert from %
            int relWeight = (int) Math.round(relPixels);
            result[i] = relWeight;
            totalRelPixels += relWeight;
         }
      }
      return totalRelPixels;
   }
   
   private void calculateRest(int totalRest, Vector data)
   {
      int noOfRest = getNumberOfRestMembers(data);
      // Every rest member gets the same rounded share, so the sum can differ from totalRest.
      // Example: 100 over 3 gives 33 each. With no rest members the double division does not
      // throw, and the loop writes nothing.
      double size = (double) totalRest / noOfRest;
      int weight = (int) Math.round(size);

      int elements = data.size();
      for (int i = 0; i < elements; i++)
      {
         ElementWeight elem = (ElementWeight) data.elementAt(i);
         if (elem.getType() == ElementWeight.REST)
         {
            result[i] = weight;
         }
      }
   }
   
   private boolean getRestExist(Vector data)
   {
      int elements = data.size();
      for (int i = 0; i < elements; i++)
      {
         ElementWeight elem = (ElementWeight) data.elementAt(i);
         if (elem.getType() == ElementWeight.REST)
         {
            return true;
         }
      }
      return false;
   }
   
   private int getNumberOfRestMembers(Vector data)
   {
      int restCounter = 0;
      int elements = data.size();
      for (int i = 0; i < elements; i++)
      {
         ElementWeight elem = (ElementWeight) data.elementAt(i);
         if (elem.getType() == ElementWeight.REST)
         {
            restCounter++;
         }
      }
      return restCounter;
   }
   
   private double getTotalPercent(Vector data)
   {
      // add up all relative percents
      double relPercent = 0;
      int elements = data.size();
      for (int i = 0; i < elements; i++)
      {
         ElementWeight elem = (ElementWeight) data.elementAt(i);
         if (elem.getType() == ElementWeight.RELATIVE)
         {
            relPercent += elem.getWeight();
         }
      }
      return relPercent;
   }
}
